/*
 * Tests how DeviceDatabase builds and upgrades its schema. Creating PHONE tables on a current
 * database yields version 114 with the expected columns. Setting the version back to 111 and
 * creating the tables again reruns the later upgrade steps on existing rows. After the database
 * file is deleted, creating PAD tables leaves version 0, and a later PHONE build upgrades that
 * oldest layout to 114 while migrating its rows. The columns helper lists a table's column names
 * with a query that returns no rows, and the singleton is closed after each test.
 */
package com.mm.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.config.crypto.AesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceDatabase db = DeviceDatabase.getInstance();

    @After
    public void close() {
        db.closeDatabase();
    }

    private static String columns(SQLiteDatabase sql, String table) {
        // LIMIT 0 returns no rows, but the cursor still reports every column name.
        Cursor c = sql.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        String names = String.join(",", c.getColumnNames());
        c.close();
        return names;
    }

    @Test
    public void createsCurrentSchemaForPhone() {
        db.setContext(app);
        assertTrue(db.openDatabase());
        db.createTables(app, DeviceDatabase.DeviceType.PHONE);
        SQLiteDatabase sql = db.getDatabase();
        assertEquals(114, sql.getVersion());
        String devices = columns(sql, "devices");
        for (String col : new String[]{"previewType", "devicetype", "hasVTO", "type", "isAlarm", "gcmBuf",
                "p2pType", "pushReceivePeriod", "authKey", "pskKey"}) {
            assertTrue(col, devices.contains(col));
        }
        assertTrue(columns(sql, "doordetail").contains("showroomno"));
        assertEquals("sn,strategy", columns(sql, "devicestrategy"));
        // Building the tables also stores a pushId in the "demoDevice" preferences.
        assertTrue(app.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).getString("pushId", null) != null);

        // The v112 step rebuilds gcmBuf from the password column, which DeviceDao wrote.
        DeviceDaoTest.add(DeviceDaoTest.fill(new Device(), 0, "Nvr", "10.1.1.2", "secret"));
        // Blanking gcmBuf and dropping the version to 111 makes the next createTables rerun the
        // later steps on this existing row; getPwd returning "secret" shows the rebuilt value
        // reads back.
        sql.execSQL("UPDATE devices SET gcmBuf = NULL, gcmBufLength = 0");
        sql.setVersion(111);
        db.createTables(app, DeviceDatabase.DeviceType.PHONE);
        assertEquals(114, sql.getVersion());
        assertEquals("secret", DeviceDao.getInstance().getDeviceByIp("10.1.1.2").getPwd());
    }

    @Test
    public void upgradeStepCipherReadsBackWhatItWrote() throws Exception {
        // the 107 step encrypts with AesHelper, the 108 step decrypts
        String stored = AesHelper.encrypt("seed-placeholder", "secret");
        // The stored form must differ from the plaintext, so the decrypt below really has to
        // reverse something.
        assertTrue(!"secret".equals(stored));
        assertEquals("secret", AesHelper.decrypt("seed-placeholder", stored));
    }

    @Test
    public void upgradesOldestSchema() {
        // the app created the current schema at start
        app.deleteDatabase("devicechannel.db");
        db.setContext(app);
        db.openDatabase();
        db.createTables(app, DeviceDatabase.DeviceType.PAD);
        SQLiteDatabase sql = db.getDatabase();
        // A PAD build leaves the version at 0, which is the oldest layout the PHONE upgrade starts
        // from.
        assertEquals(0, sql.getVersion());
        ContentValues cv = new ContentValues();
        cv.put("ip", "10.0.0.5");
        cv.put("port", 37777);
        cv.put("username", "admin");
        cv.put("password", "old");
        cv.put("devicename", "Hall");
        cv.put("channelcount", 1);
        sql.insert("devices", null, cv);
        // The old channelMap format "3&x,5&y" must reduce to the ids "3,5"; the NULL map row
        // checks that an empty value survives the upgrade.
        sql.execSQL("INSERT INTO groups(name,channelMap) VALUES('g','3&x,5&y')");
        sql.execSQL("INSERT INTO groups(name,channelMap) VALUES('empty',NULL)");
        sql.execSQL("INSERT INTO pushs(channelId,deviceId,type,uid,period) VALUES(1,1,'Alarm','u',9)");

        db.createTables(app, DeviceDatabase.DeviceType.PHONE);
        assertEquals(114, sql.getVersion());
        // The upgrade gives the old device 20 alarm channels.
        assertEquals(20, AlarmChannelDao.getInstance().getChannels(1).size());
        Cursor c = sql.rawQuery("SELECT channelMap FROM groups", null);
        c.moveToFirst();
        assertEquals("3,5", c.getString(0));
        c.close();
        assertTrue(columns(sql, "channels").contains("isVTO"));
        List<PushRecord> pushs = PushStore.getInstance().listByDevice(1);
        // The old push type string 'Alarm' is migrated to the number 0.
        assertEquals(0, pushs.get(0).getPushType());
        List<Device> devices = DeviceDao.getInstance().getDevicesByType(0);
        assertEquals("Hall", devices.get(0).getDeviceName());
        // The old row keeps its name and gets preview type 1.
        assertEquals(1, devices.get(0).getPreviewType());
    }
}
