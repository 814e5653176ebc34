/*
 * Reads and writes door details per device id in the doordetail table: sound-only and subscribe
 * values plus two room number strings, carried in a CameraInfo. Each statement spells the key
 * column deivceid, so renaming it in one place alone would break the match between writes and
 * lookups.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;

public class DoorDetailDao {
	private static DoorDetailDao mDao;

	public static synchronized DoorDetailDao getInstance() {
		if (mDao == null)
			mDao = new DoorDetailDao();
		return mDao;
	}

	public CameraInfo findByDeviceId(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {

			CameraInfo info = null;

			Cursor cursor = null;

			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("doordetail", null, "deivceid = ?", new String[] { String.valueOf(deviceId) }, null, null, null);

				// If several rows share the device id, each pass replaces info, so the last row
				// read is returned. With no matching row, info stays null.
				while (cursor.moveToNext()) {
					info = new CameraInfo();
					info.setDeviceId(cursor.getInt(cursor.getColumnIndex("deivceid")));
					info.setSoundOnly(cursor.getInt(cursor.getColumnIndex("soundonly")));
					info.setSubscribe(cursor.getInt(cursor.getColumnIndex("subscribe")));
					info.setRoomNo(cursor.getString(cursor.getColumnIndex("roomno")));
					info.setShowRoomNo(cursor.getString(cursor.getColumnIndex("showroomno")));
				}

			} catch (Exception e) {

				// A failed query is only printed and also returns null, the same result as a
				// missing row.
				e.printStackTrace();

			} finally {

				if (null != cursor) {
					cursor.close();
				}
			}

			return info;
		}
	}

	public boolean insert(CameraInfo info) {
		synchronized (DeviceDatabase.getInstance()) {
			ContentValues cv = new ContentValues();

			cv.put("deivceid", info.getDeviceId());
			cv.put("soundonly", info.getSoundOnly());
			cv.put("subscribe", info.getSubscribe());
			cv.put("roomno", info.getRoomNo());
			cv.put("showroomno", info.getShowRoomNo());

			// Does not look for an existing row, so two inserts for one device can leave two rows
			// unless the table forbids it. The insert result is ignored, and true is returned.
			DeviceDatabase.getInstance().getDatabase().insert("doordetail", "", cv);

			return true;
		}
	}

	public boolean deleteByDeviceId(int id) {
		synchronized (DeviceDatabase.getInstance()) {

			DeviceDatabase.getInstance().getDatabase()
					.delete("doordetail", "deivceid=?", new String[] { String.valueOf(id) });

			return true;
		}
	}


	/**
	 * Rewrites every column except the device id, which serves only as the match key. A device
	 * with no row is left unchanged.
	 */
	public boolean update(CameraInfo info) {
		synchronized (DeviceDatabase.getInstance()) {

			ContentValues cv = new ContentValues();

			cv.put("soundonly", info.getSoundOnly());
			cv.put("subscribe", info.getSubscribe());
			cv.put("roomno", info.getRoomNo());
			cv.put("showroomno", info.getShowRoomNo());

			String[] args = new String[1];
			args[0] = String.valueOf(info.getDeviceId());

			DeviceDatabase.getInstance().getDatabase()
					.update("doordetail", cv, "deivceid=?", args);

			return true;
		}
	}
}
