/*
 * Stores one integer strategy per device, keyed by serial number, in the devicestrategy table of
 * the shared DeviceDatabase. Each method locks on the DeviceDatabase instance, the same monitor
 * the other DAOs here use, so their reads and writes run one at a time.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DeviceStrategyDao {
	private static DeviceStrategyDao mDao;
	
	
	
	/**
	 * Lazily creates the single instance; the method is synchronized so two first callers cannot
	 * each build one.
	 */
	public static synchronized DeviceStrategyDao getInstance() {
		if (mDao == null)
			mDao = new DeviceStrategyDao();
		return mDao;
	}
	

	public boolean updateStrategy(String sn, int strategy) {

		synchronized (DeviceDatabase.getInstance()) {

			ContentValues cv = new ContentValues();

			cv.put("strategy", strategy);

			// Changes only rows that already exist. An unknown serial number matches nothing and
			// still returns true.
			DeviceDatabase.getInstance().getDatabase()
					.update("devicestrategy", cv, "sn=?", new String[] { sn });

			return true;
		}
	}

	public List<DevicePolicy> loadStrategies() {

		synchronized (DeviceDatabase.getInstance()) {

			List<DevicePolicy> list = new ArrayList<DevicePolicy>();

			Cursor cursor = null;

			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("devicestrategy", null, null, null, null, null, null);

				while (cursor.moveToNext()) {
					DevicePolicy policy = new DevicePolicy();

					policy.setSn(cursor.getString(cursor.getColumnIndex("sn")));
					policy.setStrategy(cursor.getInt(cursor.getColumnIndex("strategy")));

					list.add(policy);
				}

			} catch (Exception e) {
				// Errors are only printed, so callers get the rows read so far, or an empty list,
				// instead of an exception.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return list;
		}
	}

	public boolean saveStrategy(String sn, int strategy) {


		synchronized (DeviceDatabase.getInstance()) {

			ContentValues cv = new ContentValues();

			cv.put("sn", sn);
			cv.put("strategy", strategy);

			// replace inserts the row, or deletes a conflicting row first when a unique constraint
			// clashes. If sn is unique, saving the same serial twice therefore leaves one row.
			DeviceDatabase.getInstance().getDatabase()
					.replace("devicestrategy", "", cv);

			return true;
		}
	}
}
