/*
 * Holds the single SQLiteDatabase handle for the file devicechannel.db in the app's private
 * storage and creates the tables the DAOs use. The expected order is setContext, then openDatabase
 * or openDatabaseIn, then createTables. getDatabase reopens the file on demand when the handle is
 * null, but returns null if no context was set. The open, close, get and sequence methods
 * synchronize on this instance, the same monitor ChannelDao locks. On a phone, createTables also
 * upgrades the schema and seeds a push id and default groups in shared preferences.
 */
package com.mm.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.push.config.PushConfig;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class DeviceDatabase {
	
	private static DeviceDatabase instance;
	/**
	 * Chosen in createTables: only PHONE runs the upgrade and the push and group setup.
	 */
	public enum DeviceType{PHONE, PAD}
	/**
	 * Null until an open succeeds and again after closeDatabase; getDatabase treats null as its
	 * cue to reopen.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Used only by openDatabase and the lazy reopen in getDatabase; createTables and the init
	 * helpers take their own context argument.
	 */
	private Context context;
	
	public static synchronized DeviceDatabase getInstance() {
		if (instance == null) {
			instance = new DeviceDatabase();
		}
		return instance;
	}
	
	/**
	 * Calls execSQL through reflection. Any failure, including a SQL error wrapped by the
	 * reflective call, is printed and swallowed, so one failing statement does not stop the others
	 * in createTables.
	 */
	private void execSql(String sql) {
		try {
			Class<?> classType =Class.forName("android.database.sqlite.SQLiteDatabase");
			Method m = classType.getDeclaredMethod("execSQL", String.class);
			m.setAccessible(true);
			m.invoke(database, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化设备ID用于推送
	 * @param context
	 */
	private void initDeviceId(Context context) {
		// Generates a random UUID once and stores it under pushId; later calls find it and leave
		// it unchanged. commit writes synchronously.
		SharedPreferences sharedPreferences = 
				context.getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
		String uuid = sharedPreferences.getString("pushId", null);
		if (uuid == null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("pushId", UUID.randomUUID().toString());
			editor.commit();
		}
	}
	
	private void initDefaultGroups(Context context) {
		SharedPreferences sharedPreferences = 
				context.getSharedPreferences("demoGroup", Context.MODE_PRIVATE);
		Boolean init = sharedPreferences.getBoolean("init", false);
		// The flag is set only after the groups are inserted. When defaultGroups is null the flag
		// stays false and the insert is retried on the next call.
		if (!init) {
			List<DeviceGroup> defaultGroups = PushConfig.getInstance().getDefaultGroups();
			if (defaultGroups != null) {
				for (DeviceGroup deviceGroup : defaultGroups) {
					GroupDao.getInstance().insert(deviceGroup);
				}
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putBoolean("init", true);
				edit.commit();
			}
		}
	}
	
	/**
	 * Reads the counter that SQLite keeps in sqlite_sequence for AUTOINCREMENT tables, which is
	 * the largest id ever assigned, not the row count. After ids 1 to 3 are inserted and id 3 is
	 * deleted, it still returns 3. Returns -1 when no database is open or the table has never had
	 * a row.
	 */
	public synchronized int getSequence(String tableName) {
		int id = -1;
		if (database == null) {
			return id;
		}
		
		String[] columns = { "seq" };
		String selection = "name = ?";
		String[] selectionArgs = { tableName };
		Cursor cursor = database.query("sqlite_sequence", columns, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}
	
	public synchronized void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Does nothing unless a database is already open. CREATE TABLE IF NOT EXISTS leaves existing
	 * tables and their data untouched on repeated calls. The upgrade runs after the creates, so it
	 * finds the base tables present.
	 */
	public void createTables(Context context, DeviceType type) {
		if (database != null) {
			// 创建通用设备列表表
			execSql("CREATE TABLE IF NOT EXISTS devices(id INTEGER PRIMARY KEY autoincrement,ip VARCHAR,port INTEGER," +
					"username VARCHAR,password VARCHAR,devicename VARCHAR,channelcount INTEGER,uid VARCHAR)");
			// 创建通道列表表
			execSql("CREATE TABLE IF NOT EXISTS channels(id INTEGER PRIMARY KEY autoincrement,did INTEGER," +
					"num INTEGER,name VARCHAR,isplay INTEGER DEFAULT 0,playNum INTEGER DEFAULT 0,isfavorite INTEGER DEFAULT 0)");
			// 创建组列表表
			execSql("CREATE TABLE IF NOT EXISTS groups(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,channelMap VARCHAR)");
			// 创建推送表
			execSql("CREATE TABLE IF NOT EXISTS pushs(id INTEGER PRIMARY KEY autoincrement,channelId INTEGER," +
					"deviceId INTEGER,type VARCHAR,uid VARCHAR,period bigint)");
			// 创建报警通道表
			execSql("CREATE TABLE IF NOT EXISTS alarmchannel(id INTEGER PRIMARY KEY autoincrement,name VARCHAR," +
					"did INTEGER,num INTEGER,state INTEGER)");
			// 创建电子地图表
			execSql("CREATE TABLE IF NOT EXISTS emap(id INTEGER PRIMARY KEY autoincrement,name VARCHAR,path VARCHAR,desc VARCHAR)");
			// 创建子预览通道号表
			execSql("CREATE TABLE IF NOT EXISTS prechannels(id INTEGER PRIMARY KEY autoincrement,split INTEGER,memorymsg VARCHAR)");
			// 创建对讲详细信息表
			execSql("CREATE TABLE IF NOT EXISTS doordetail(id INTEGER PRIMARY KEY autoincrement,deivceid INTEGER,subscribe INTEGER,soundonly INTEGER)");
			// 创建报警列表表
			execSql("CREATE TABLE IF NOT EXISTS messages(id INTEGER PRIMARY KEY autoincrement,sn VARCHAR,devicename VARCHAR," +
					"uid VARCHAR,channelnum INTEGER,alarmtype VARCHAR,alarmtime VARCHAR,checked INTEGER default 0,alarmenable INTEGER default 0)");
			// 创建子设备关联表
			execSql("CREATE TABLE IF NOT EXISTS alarmpart(id INTEGER PRIMARY KEY autoincrement," +
					"alarmboxsn VARCHAR,sn VARCHAR,name VARCHAR,channelID INTEGER,state VARCHAR,partType INTEGER," +
					"assDeviceSn VARCHAR,assChannelID INTEGER,modeState INTEGER default 0,enable INTEGER default 0)");
			
			// 仅手机端升级数据库并初始化推送相关数据
			if(type == DeviceType.PHONE){
				// 升级数据库
				DatabaseUpgrader.getInstance().upgrade(database,context);
				// 初始化设备ID用于推送
				initDeviceId(context);
				// 初始化内置组
				initDefaultGroups(context);
			}
		}
	}
	
	/**
	 * Opens with the stored context. If none was set, the call throws inside the try and the
	 * method returns false.
	 */
	public synchronized boolean openDatabase() {
		boolean ret = true;
		try {
			database = context.openOrCreateDatabase("devicechannel.db", Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret && database != null;
	}
	
	/**
	 * Uses the given context without storing it, so a later lazy reopen in getDatabase still
	 * depends on setContext.
	 */
	public synchronized boolean openDatabaseIn(Context context) {
		boolean ret = false;
		if (context == null) {
			return ret;
		}
		ret = true;
		try {
			database = context.openOrCreateDatabase("devicechannel.db", Context.MODE_PRIVATE, null);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret && database != null;
	}
	
	/**
	 * Resetting the field lets getDatabase reopen the file on its next call.
	 */
	public synchronized void closeDatabase() {
		if (database != null) {
			database.close();
		    database = null;
	    }
	}
	
	/**
	 * Reopens lazily when closed. The result is still null if no context was set or opening
	 * failed.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if(database == null)
		{
			openDatabaseIn(context);
		}
		return database;
			
	}
	
}
