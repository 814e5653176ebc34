/*
 * Keeps the alarmchannel table through one lazily created shared instance, with channels addressed
 * by device id and num, a zero-based position. It reads a device's channels into AlarmChannel
 * objects, creates a numbered set, reconciles stored rows with a new list, renames one channel and
 * checks name uniqueness within a device. Writes and the name check lock the DeviceDatabase
 * instance, the same lock AlarmPartDao uses, while getChannels reads without it.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmChannelDao {
    private static AlarmChannelDao instance;

    public static synchronized AlarmChannelDao getInstance() {
        if (instance == null) {
            instance = new AlarmChannelDao();
        }
        return instance;
    }

    /**
     * Returns the device's channels in query order: an empty list when none exist, and whatever
     * was read before the failure when an Exception occurs.
     */
    public List<AlarmChannel> getChannels(int did) {
        Cursor cursor = null;
        List<AlarmChannel> list = new ArrayList<>();
        try {
            cursor = DeviceDatabase.getInstance().getDatabase().query("alarmchannel", null, "did=?", new String[]{String.valueOf(did)}, null, null, null);
            while (cursor.moveToNext()) {
                AlarmChannel channel = new AlarmChannel();
                channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                channel.setDid(cursor.getInt(cursor.getColumnIndex("did")));
                channel.setName(cursor.getString(cursor.getColumnIndex("name")));
                channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                channel.setState(cursor.getInt(cursor.getColumnIndex("state")));
                list.add(channel);
            }
            if (cursor == null) {
                return list;
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null) {
                return list;
            }
            cursor.close();
            return list;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Inserts channelCount rows with num 0 to channelCount-1 and state 0 in one transaction; zero
     * or a negative count inserts nothing.
     */
    public void createChannels(int did, int channelCount, String prefix) {
        synchronized (DeviceDatabase.getInstance()) {
            DeviceDatabase.getInstance().getDatabase().beginTransaction();
            try {
                SQLiteStatement statement = DeviceDatabase.getInstance().getDatabase().compileStatement("INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)");
                for (int i = 0; i < channelCount; i++) {
                    statement.bindLong(1, did);
                    statement.bindLong(2, i);
                    // Names are unpadded and one-based: prefix "Zone" with count 3 gives "Zone 1",
                    // "Zone 2" and "Zone 3".
                    statement.bindString(3, prefix + " " + String.format(Locale.US, "%d", i + 1));
                    statement.bindLong(4, 0);
                    statement.execute();
                }
                statement.close();
                DeviceDatabase.getInstance().getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DeviceDatabase.getInstance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * Makes stored channels match the list: rows with num >= channels.size() are deleted, then
     * each channel is updated or inserted, each statement committing on its own.
     */
    public void saveChannels(int did, List<AlarmChannel> channels, String prefix) {
        synchronized (DeviceDatabase.getInstance()) {
            DeviceDatabase.getInstance().getDatabase().delete("alarmchannel", "did=? and num >=?", new String[]{String.valueOf(did), String.valueOf(channels.size())});
            // Read after the delete, so trimmed rows no longer count. Example: stored nums 0..7
            // and a list of 10 channels delete nothing and give nextNum 8, so nums 8 and 9 are
            // inserted.
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("alarmchannel", null, "did=?", new String[]{String.valueOf(did)}, null, null, null);
            int nextNum = 0;
            while (cursor.moveToNext()) {
                nextNum = Math.max(nextNum, cursor.getInt(cursor.getColumnIndex("num")) + 1);
            }
            cursor.close();
            for (int i = 0; i < channels.size(); i++) {
                AlarmChannel channel = channels.get(i);
                // nextNum is one past the highest num stored above, or 0 when the device has no
                // rows. Channels whose num is below it only get their state updated and keep their
                // stored name. Every other channel is inserted as a new row.
                if (channel.getNum() < nextNum) {
                    ContentValues cv = new ContentValues();
                    cv.put("state", channel.getState());
                    DeviceDatabase.getInstance().getDatabase().update("alarmchannel", cv, "did = ? and num = ?", new String[]{String.valueOf(did), String.valueOf(channel.getNum())});
                } else {
                    // Inserted names are two-digit padded, unlike createChannels: num 8 with
                    // prefix "Zone" becomes "Zone 09".
                    String name = prefix + " " + String.format(Locale.US, "%02d", channel.getNum() + 1);
                    ContentValues cv = new ContentValues();
                    cv.put("did", did);
                    cv.put("num", channel.getNum());
                    cv.put("name", name);
                    cv.put("state", channel.getState());
                    DeviceDatabase.getInstance().getDatabase().insert("alarmchannel", "", cv);
                }
            }
        }
    }

    /**
     * Changes only the name of the row with this device and num; if none matches, nothing changes.
     */
    public void renameChannel(String cNewName, int did, int num) {
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues cv = new ContentValues();
            cv.put("name", cNewName);
            DeviceDatabase.getInstance().getDatabase().update("alarmchannel", cv, "did = ? and num = ?", new String[]{String.valueOf(did), String.valueOf(num)});
        }
    }

    /**
     * True when no row of this device already has exactly this name; rows of other devices are not
     * checked.
     */
    public boolean isChannelNameUnused(int did, String cNewName) {
        boolean isUnused = false;
        synchronized (DeviceDatabase.getInstance()) {
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("alarmchannel", new String[]{"id"}, "did = ? and name = ?", new String[]{String.valueOf(did), cNewName}, null, null, null);
            if (cursor.getCount() <= 0) {
                isUnused = true;
            }
            cursor.close();
        }
        return isUnused;
    }
}
