/*
 * Brings the app's SQLite device database up to schema version 114 through a chain of steps that
 * upgrade runs in a fixed order. Most steps read the version stored in the database, do their work
 * only when it is below their own target, and then set the version to that target, so a step that
 * already ran is skipped. Schema changes go through execRawSql. The password steps read device
 * rows through DeviceDao, rewrite them with the crypto helpers and write them back. Every step
 * locks on the DeviceDatabase instance, the same monitor that MessageDao locks on.
 */
package com.mm.device;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.config.crypto.AesHelper;
import com.mm.config.crypto.ComponentManager;
import com.mm.config.crypto.Easy4IpCodec;
import com.mm.config.crypto.ResultHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds no schema state of its own; the version number stored in the database is the only progress
 * marker that passes from one step to the next.
 */
public class DatabaseUpgrader {
    private static DatabaseUpgrader instance;

    /**
     * Creates the one shared instance on first use; the method is synchronized on the class, so
     * concurrent first calls get the same object.
     */
    public static synchronized DatabaseUpgrader getInstance() {
        if (instance == null) {
            instance = new DatabaseUpgrader();
        }
        return instance;
    }

    private void addP2pType(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 113) {
                database.beginTransaction();
                // Existing device rows read p2pType 0 through the column default.
                String sql = "ALTER TABLE devices ADD p2pType INTEGER DEFAULT 0";
                this.execRawSql(database, sql);
                database.setTransactionSuccessful();
                database.setVersion(113);
                database.endTransaction();
            }
        }
    }

    // Runs the statement through reflection; failures are only logged.
    private void execRawSql(SQLiteDatabase database, String sql) {
        try {
            // Looks up the public execSQL(String) by reflection and invokes it. An SQL error
            // arrives wrapped in an InvocationTargetException and is caught like any other
            // exception, so the calling step still marks its transaction successful and sets its
            // version even when the statement failed, for example because the column already
            // exists.
            Method method = Class.forName("android.database.sqlite.SQLiteDatabase").getDeclaredMethod("execSQL", new Class[]{String.class});
            method.setAccessible(true);
            method.invoke(database, new Object[]{sql});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addAuthKeys(SQLiteDatabase db) {
        synchronized (DeviceDatabase.getInstance()) {
            if (db.getVersion() < 114) {
                db.beginTransaction();
                // Both columns are nullable TEXT with no default, so existing rows read null for
                // authKey and pskKey until a value is written.
                this.execRawSql(db, "ALTER TABLE devices ADD authKey TEXT");
                this.execRawSql(db, "ALTER TABLE devices ADD pskKey TEXT");

                db.setTransactionSuccessful();
                db.setVersion(114);
                db.endTransaction();
            }
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private void migratePushAndAlarmChannels(SQLiteDatabase database, Context context) {
        synchronized (DeviceDatabase.getInstance()) {
            // At version 100 or higher this step only delegates to the 101 step, which upgrade
            // calls again right after; that second call is skipped by its own version check. The
            // nested synchronized block takes the same monitor again, which Java allows.
            if (database.getVersion() >= 100) {
                this.addPreviewAndPlaybackTypes(database);
            } else {
                database.beginTransaction();

                try {
                    String sql = "ALTER TABLE pushs ADD pushtype INTEGER";
                    this.execRawSql(database, sql);
                    sql = "UPDATE pushs SET pushtype = ? WHERE id = ?";
                    SQLiteStatement updatePushType = database.compileStatement(sql);
                    // Every existing push row gets pushtype 0. One compiled statement is rebound
                    // and executed for each row instead of being compiled again.
                    Cursor pushCursor = database.query("pushs", new String[]{"id"}, null, null, null, null, null);

                    while (pushCursor.moveToNext()) {
                        updatePushType.bindLong(1, 0L);
                        updatePushType.bindLong(2, pushCursor.getInt(0));
                        updatePushType.execute();
                    }

                    updatePushType.close();
                    pushCursor.close();
                    String insertAlarm = "INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)";
                    SQLiteStatement insertAlarmStmt = database.compileStatement(insertAlarm);
                    // Adds 20 alarm channel rows for each device, numbered 0 to 19, with display
                    // names counted from 1. A device with id 7 gets the rows (7, 0, "Alarm out
                    // channel 1", 0) through (7, 19, "Alarm out channel 20", 0). Locale.US keeps
                    // the digits ASCII whatever the device locale is.
                    Cursor devCursor = database.query("devices", new String[]{"id"}, null, null, null, null, null, null);

                    while (devCursor.moveToNext()) {
                        int deviceId = devCursor.getInt(0);

                        for (int channel = 0; channel < 20; ++channel) {
                            String alarmName = "Alarm out channel " + String.format(Locale.US, "%d", channel + 1);
                            insertAlarmStmt.bindLong(1, deviceId);
                            insertAlarmStmt.bindLong(2, channel);
                            insertAlarmStmt.bindString(3, alarmName);
                            insertAlarmStmt.bindLong(4, 0L);
                            insertAlarmStmt.execute();
                        }
                    }

                    insertAlarmStmt.close();
                    devCursor.close();
                    // Any exception before this line skips setTransactionSuccessful, so
                    // endTransaction in the finally block rolls back the pushtype column, the
                    // updates and the inserted alarm rows, and the version stays below 100.
                    database.setTransactionSuccessful();
                    database.setVersion(100);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    private void addPushReceivePeriod(SQLiteDatabase database) {
        synchronized(DeviceDatabase.getInstance()) {
            // Runs on every upgrade call, with no version check. Unlike the other steps it calls
            // execSQL directly, so an SQL error reaches the catch below. On the first pass it adds
            // the column and sets 113, and addAuthKeys then moves the version to 114. On later
            // passes the ALTER throws because the column already exists, the transaction rolls
            // back, and the stored version is kept.
            LogHelper.i("blue", "dbversion: " + database.getVersion(), null);
            database.beginTransaction();

            try {
                database.execSQL("ALTER TABLE devices ADD pushReceivePeriod TEXT");
                database.setTransactionSuccessful();
                database.setVersion(113);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

        }
    }

    private void migrateGcmBuffers(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 112) {
                database.beginTransaction();
                String sql = "ALTER TABLE devices ADD gcmBuf Blob";
                this.execRawSql(database, sql);
                sql = "ALTER TABLE devices ADD gcmBufLength INTEGER";
                this.execRawSql(database, sql);
                // The transaction is marked successful before the per-device loop. A failure for
                // one device, which is only logged, therefore cannot roll back the two new columns
                // or the version set after the loop.
                database.setTransactionSuccessful();
                ArrayList<Device> deviceList = new ArrayList<Device>();
                // Only devices of types 0, 1 and 2 are gathered; rows with any other type value
                // get no buffer from this step.
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(0));
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(1));
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(2));

                for(Device device : deviceList) {
                    String pwd = device.getPwd();

                    try {
                        // Expects the password in the form written by reencryptLegacyPasswords, which
                        // is the step for version 111. The pwd column itself is not changed here.
                        String key = ComponentManager.decrypt("seed-placeholder", pwd);
                        // The decrypted key is encoded with Easy4IpCodec, and the resulting
                        // ResultHolder is stored through DeviceDao.updateGcmBuf under the device's
                        // id.
                        ResultHolder result = Easy4IpCodec.encode("seed-placeholder", key);
                        DeviceDao.getInstance().updateGcmBuf(result, device.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                database.setVersion(112);
                database.endTransaction();
            }

        }
    }

    private void reencryptLegacyPasswords(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            // No transaction is opened here, so each device's password update stands on its own.
            // The version is set to 111 after the loop even when some devices took the fallback
            // below.
            if (database.getVersion() < 111) {
                ArrayList<Device> deviceList = new ArrayList<Device>();
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(0));
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(1));
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(2));
                Iterator<Device> iterator = deviceList.iterator();

                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    String storedPassword = device.getPwd();

                    try {
                        String password = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            password = ComponentManager.decryptLegacy("seed-placeholder", storedPassword);
                        }

                        password = ComponentManager.encrypt("seed-placeholder", password);
                        DeviceDao.getInstance().updatePassword(password, device.getId());
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Falls back to an encrypted empty password.
                        try {
                            String emptyPassword = "";
                            emptyPassword = ComponentManager.encrypt("seed-placeholder", emptyPassword);
                            DeviceDao.getInstance().updatePassword(emptyPassword, device.getId());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                database.setVersion(111);
            }

        }
    }

    /**
     * When upgrading from version 100 or later this runs twice, once from
     * migratePushAndAlarmChannels and once from upgrade; the check below makes the second call do
     * nothing.
     */
    private void addPreviewAndPlaybackTypes(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 101) {
                database.beginTransaction();

                try {
                    // Existing devices get previewType 1 and playbackType 2 from the column
                    // defaults.
                    String sql = "ALTER TABLE devices ADD previewType INTEGER default 1";
                    this.execRawSql(database, sql);
                    sql = "ALTER TABLE devices ADD playbackType INTEGER default 2";
                    this.execRawSql(database, sql);
                    database.setTransactionSuccessful();
                    database.setVersion(101);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    private void addDeviceTypeColumns(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            // Adds three device columns and two channel columns, then rewrites group channel maps;
            // a group with no channelMap is left as it is. An exception rolls back the whole step
            // and leaves the version at 101.
            if (database.getVersion() < 102) {
                database.beginTransaction();

                try {
                    String sql = "ALTER TABLE devices ADD devicetype INTEGER default 3";
                    this.execRawSql(database, sql);
                    String columnSql = "ALTER TABLE devices ADD isSupportPreview INTEGER default 0";
                    this.execRawSql(database, columnSql);
                    columnSql = "ALTER TABLE devices ADD hasVTO INTEGER default 0";
                    this.execRawSql(database, columnSql);
                    columnSql = "ALTER TABLE channels ADD previewno INTEGER default -1";
                    this.execRawSql(database, columnSql);
                    columnSql = "ALTER TABLE channels ADD isVTO INTEGER default 0";
                    this.execRawSql(database, columnSql);
                    Cursor groupCursor = database.query("groups", null, null, null, null, null, null);

                    // Keeps only the part before '&' of every channelMap entry.
                    while (groupCursor.moveToNext()) {
                        StringBuffer strBuf = new StringBuffer();
                        // Example: "3&a,5&b" becomes "3,5". An entry without '&' is kept whole. An
                        // empty map stays empty, because splitting "" gives one empty element.
                        String channelMap = groupCursor.getString(groupCursor.getColumnIndex("channelMap"));
                        if (channelMap == null) {
                            continue;
                        }
                        String[] split = channelMap.split(",");
                        int length = split.length;

                        for (int i = 0; i < length; ++i) {
                            String channelId = split[i].split("&")[0];
                            if (i == 0) {
                                strBuf.append(channelId);
                            } else {
                                strBuf.append("," + channelId);
                            }
                        }

                        // A statement is compiled and closed for each group row. The row id comes
                        // from column index 0 of the SELECT * result.
                        SQLiteStatement sqliteStatement = database.compileStatement("UPDATE groups SET channelMap = ? WHERE id = ?");
                        sqliteStatement.bindString(1, strBuf.toString());
                        sqliteStatement.bindLong(2, groupCursor.getInt(0));
                        sqliteStatement.execute();
                        sqliteStatement.close();
                    }

                    groupCursor.close();
                    database.setTransactionSuccessful();
                    database.setVersion(102);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    private void addDeviceType(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 103) {
                database.beginTransaction();

                try {
                    // Existing devices get type 0 from the column default.
                    String sql = "ALTER TABLE devices ADD type INTEGER default 0";
                    this.execRawSql(database, sql);
                    database.setTransactionSuccessful();
                    database.setVersion(103);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    private void markVersion104(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 104) {
                database.beginTransaction();

                try {
                    // Makes no schema change; it only moves the stored version to 104 so that the
                    // later checks see it.
                    database.setTransactionSuccessful();
                    database.setVersion(104);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    private void addIsAlarm(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 105) {
                database.beginTransaction();

                try {
                    // Existing devices get isAlarm 0 from the column default.
                    String sql = "ALTER TABLE devices ADD isAlarm INTEGER DEFAULT 0";
                    this.execRawSql(database, sql);
                    database.setTransactionSuccessful();
                    database.setVersion(105);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    private void addRoomNo(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 106) {
                database.beginTransaction();

                try {
                    // roomno has no default, so existing doordetail rows read null until a value
                    // is written.
                    String sql = "ALTER TABLE doordetail ADD roomno VARCHAR";
                    this.execRawSql(database, sql);
                    database.setTransactionSuccessful();
                    database.setVersion(106);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    /**
     * Encrypts each stored password with AesHelper, in one transaction. The first failure rolls
     * back the passwords already rewritten in this pass and returns without setting 107, so every
     * password keeps one form.
     */
    private void encryptPasswordsWithAes(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 107) {
                ArrayList<Device> deviceList = new ArrayList<Device>();
                // The device list is read before the transaction begins. Only devices of types 0,
                // 1 and 2 are rewritten.
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(0));
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(1));
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(2));
                Iterator<Device> iterator = deviceList.iterator();
                database.beginTransaction();

                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    String storedPassword = device.getPwd();
                    String encrypted;

                    try {
                        encrypted = AesHelper.encrypt("seed-placeholder", storedPassword);
                    } catch (Exception e) {
                        e.printStackTrace();
                        database.endTransaction();
                        return;
                    }
                    DeviceDao.getInstance().updatePassword(encrypted, device.getId());
                }

                database.setTransactionSuccessful();
                database.setVersion(107);
                database.endTransaction();
            }

        }
    }

    /**
     * Converts passwords from the AesHelper form produced at version 107 to the ComponentManager
     * form. Like encryptPasswordsWithAes, it rolls back and stops at the first failure without
     * setting 108.
     */
    private void reencryptAesPasswords(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 108) {
                ArrayList<Device> deviceList = new ArrayList<Device>();
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(0));
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(1));
                deviceList.addAll(DeviceDao.getInstance().queryDevicesByType(2));
                Iterator<Device> iterator = deviceList.iterator();
                database.beginTransaction();

                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    String storedPassword = device.getPwd();

                    try {
                        // Decrypts with AesHelper, so this step needs every password to be in the
                        // form that step 107 writes; that is why it runs after
                        // encryptPasswordsWithAes.
                        String password = AesHelper.decrypt("seed-placeholder", storedPassword);
                        password = ComponentManager.encrypt("seed-placeholder", password);
                        DeviceDao.getInstance().updatePassword(password, device.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        database.endTransaction();
                        return;
                    }
                }

                database.setTransactionSuccessful();
                database.setVersion(108);
                database.endTransaction();
            }

        }
    }

    private void addShowRoomNo(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 109) {
                database.beginTransaction();

                try {
                    // showroomno has no default, so existing doordetail rows read null for it.
                    String sql = "ALTER TABLE doordetail ADD showroomno VARCHAR";
                    this.execRawSql(database, sql);
                    database.setTransactionSuccessful();
                    database.setVersion(109);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    private void createDeviceStrategyTable(SQLiteDatabase database) {
        synchronized (DeviceDatabase.getInstance()) {
            if (database.getVersion() < 110) {
                database.beginTransaction();

                try {
                    // IF NOT EXISTS lets the step succeed when the table already exists. sn is the
                    // primary key, so each serial number has at most one row, and strategy
                    // defaults to 2.
                    String sql = "CREATE TABLE IF NOT EXISTS devicestrategy(sn VARCHAR PRIMARY KEY,strategy INTEGER default 2)";
                    this.execRawSql(database, sql);
                    database.setTransactionSuccessful();
                    database.setVersion(110);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }

        }
    }

    /**
     * Steps run in ascending order of target version, from 100 to 114, with two steps targeting
     * 113. A step that rolls back does not stop the later ones. For example, if the 102 step rolls
     * back and leaves 101, the 103 step still runs and sets 103, and after that the 102 check no
     * longer passes on later calls.
     */
    public void upgrade(SQLiteDatabase database, Context context) {
        this.migratePushAndAlarmChannels(database, context);
        this.addPreviewAndPlaybackTypes(database);
        this.addDeviceTypeColumns(database);
        this.addDeviceType(database);
        this.markVersion104(database);
        this.addIsAlarm(database);
        this.addRoomNo(database);
        this.encryptPasswordsWithAes(database);
        this.reencryptAesPasswords(database);
        this.addShowRoomNo(database);
        this.createDeviceStrategyTable(database);
        this.reencryptLegacyPasswords(database);
        this.migrateGcmBuffers(database);
        this.addP2pType(database);
        this.addPushReceivePeriod(database);
        this.addAuthKeys(database);
    }
}
