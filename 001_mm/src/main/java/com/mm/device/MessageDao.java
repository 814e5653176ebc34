/*
 * Reads and writes alarm message rows in the messages table of the shared DeviceDatabase
 * connection. Every data method locks on the DeviceDatabase instance, the same monitor that the
 * database upgrade steps hold, so message access waits while an upgrade step is running.
 * insertMessage stores the checked and alarmenable flags as 1 or 0, and the getters read any
 * non-zero value as true. Read errors are logged and give empty or default results instead of
 * being thrown.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    private static MessageDao instance;

    public static synchronized MessageDao getInstance() {
        if (instance == null) {
            instance = new MessageDao();
        }
        return instance;
    }

    // Runs the statement through reflection; failures are only logged.
    private void execRawSql(SQLiteDatabase database, String sql) {
        try {
            // Used only by deleteOldestMessage; an SQL error there is logged and the call returns
            // normally.
            Method method = Class.forName("android.database.sqlite.SQLiteDatabase").getDeclaredMethod("execSQL", new Class[]{String.class});
            method.setAccessible(true);
            method.invoke(database, new Object[]{sql});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Never returns null. If no row matches, the result is a fresh Message with default fields,
     * and a query error is only logged. If several rows matched, the last one read would win.
     */
    public Message getMessageById(int id) {
        synchronized (DeviceDatabase.getInstance()) {
            Message message = new Message();
            Cursor cursor = null;

            try {
                // id + "" turns the int into a string, because query takes its selection arguments
                // as strings.
                cursor = DeviceDatabase.getInstance().getDatabase().query("messages", null, "id=?", new String[]{id + ""}, null, null, null);

                while (cursor.moveToNext()) {
                    message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setSn(cursor.getString(cursor.getColumnIndex("sn")));
                    message.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    message.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    message.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelnum")));
                    message.setAlarmType(cursor.getString(cursor.getColumnIndex("alarmtype")));
                    message.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarmtime")));
                    // Any non-zero checked or alarmenable value reads as true.
                    boolean isZero = cursor.getInt(cursor.getColumnIndex("checked")) == 0;
                    message.setChecked(!isZero);
                    isZero = cursor.getInt(cursor.getColumnIndex("alarmenable")) == 0;
                    message.setAlarmEnable(!isZero);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return message;
        }
    }

    public List<Message> getMessagesBySn(String sn) {
        synchronized (DeviceDatabase.getInstance()) {
            List<Message> list = new ArrayList<>();
            Cursor cursor = null;

            try {
                String selection = "sn=?";
                // 在这里对 Message 的查询做一个排序，后来的在前面
                cursor = DeviceDatabase.getInstance().getDatabase().query("messages", null, selection, new String[]{sn}, null, null, "id DESC");

                while(cursor.moveToNext()) {
                    // A new Message is built for each row, so the list holds one independent
                    // object per stored message.
                    Message message = new Message();
                    message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setSn(cursor.getString(cursor.getColumnIndex("sn")));
                    message.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    message.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    message.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelnum")));
                    message.setAlarmType(cursor.getString(cursor.getColumnIndex("alarmtype")));
                    message.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarmtime")));
                    boolean isZero = cursor.getInt(cursor.getColumnIndex("checked")) == 0;
                    message.setChecked(!isZero);
                    isZero = cursor.getInt(cursor.getColumnIndex("alarmenable")) == 0;
                    message.setAlarmEnable(!isZero);
                    list.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }

            return list;
        }
    }

    public void insertMessage(Message message) {
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues values = new ContentValues();
            // id is left out, so the database assigns it.
            values.put("sn", message.getSn());
            values.put("devicename", message.getDeviceName());
            values.put("uid", message.getUid());
            values.put("channelnum", message.getChannelNum());
            values.put("alarmtype", message.getAlarmType());
            values.put("alarmtime", message.getAlarmTime());
            values.put("checked", message.isChecked() ? 1 : 0);
            values.put("alarmenable", message.isAlarmEnable() ? 1 : 0);
            // The insert result is discarded, so a failed insert is not reported to the caller.
            DeviceDatabase.getInstance().getDatabase().insert("messages", "", values);
        }
    }

    public void deleteBySnAndChannel(String sn, int channel) {
        synchronized (DeviceDatabase.getInstance()) {
            // Removes every message of one device channel; the channel is passed as its decimal
            // string.
            DeviceDatabase.getInstance().getDatabase().delete("messages", "sn=? and " + "channelnum" + " =?", new String[]{sn, "" + channel});
        }
    }

    public int getMessageCount() {
        synchronized (DeviceDatabase.getInstance()) {
            int count = 0;
            Cursor cursor = null;

            try {
                // COUNT(*) always returns exactly one row, so count stays 0 only when the query
                // itself fails or the table is empty.
                cursor = DeviceDatabase.getInstance().getDatabase().query("messages", new String[]{"COUNT(*)"}, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return count;
        }
    }

    public int getMessageCountBySn(String sn) {
        synchronized (DeviceDatabase.getInstance()) {
            int count = 0;
            Cursor cursor = null;

            try {
                String selection = "sn = ?";
                // Counts only the rows for one serial number. A null sn would be passed as a null
                // selection argument.
                cursor = DeviceDatabase.getInstance().getDatabase().query("messages", new String[]{"COUNT(*)"}, selection, new String[]{sn}, null, null, null);
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return count;
        }
    }

    public void deleteMessageById(int id) {
        synchronized (DeviceDatabase.getInstance()) {
            // SQLite column names are case-insensitive, so ID matches the id column.
            DeviceDatabase.getInstance().getDatabase().delete("messages", "ID = ?", new String[]{String.valueOf(id)});
        }
    }

    public void updateChecked(Message message) {
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues values = new ContentValues();
            // Only the checked column is written; the getters read it back as true when it is
            // non-zero.
            values.put("checked", message.isChecked());
            DeviceDatabase.getInstance().getDatabase().update("messages", values, "id=?", new String[]{String.valueOf(message.getId())});
        }
    }

    public void deleteOldestMessage() {
        synchronized (DeviceDatabase.getInstance()) {
            // Removes the row with the smallest id: with ids 4, 9 and 12 present, row 4 is
            // deleted. On an empty table the subquery gives NULL, nothing matches, and no row is
            // removed.
            String sql = "DELETE FROM messages WHERE ID = (select min(ID) from messages)";
            this.execRawSql(DeviceDatabase.getInstance().getDatabase(), sql);
        }
    }

    public void deleteBySn(String sn) {
        synchronized (DeviceDatabase.getInstance()) {
            // Removes all messages for the device on every channel, unlike deleteBySnAndChannel.
            DeviceDatabase.getInstance().getDatabase().delete("messages", "sn = ?", new String[]{sn});
        }
    }
}
