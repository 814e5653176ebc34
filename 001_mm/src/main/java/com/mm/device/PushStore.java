/*
 * Reads and writes rows of the "pushs" table through the shared DeviceDatabase, using a lazily
 * created singleton. Every method runs in a block synchronized on the DeviceDatabase instance, so
 * these calls run one at a time with each other and with any other code that locks that object.
 * The lookup methods catch exceptions and fall back to null, an empty list or false. insert and
 * deleteByDevice let exceptions propagate.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PushStore {

	private static PushStore instance;

	/**
	 * Synchronized so that two concurrent first calls cannot create two instances.
	 */
	public synchronized static PushStore getInstance() {
		if (instance == null) {
			instance = new PushStore();
		}
		return instance;
	}

	/**
	 * When several rows match, each one replaces the previous, so the last row read is returned.
	 * Returns null if nothing matches or the query fails. Only id, channelId, type and pushType
	 * are filled.
	 */
	public  PushRecord findByChannelAndType(int channelId, String type) {
		synchronized (DeviceDatabase.getInstance()) {

			Cursor c = null;
			PushRecord record = null;
			try {

				c = DeviceDatabase.getInstance().getDatabase()
						.query("pushs", null, "channelId = ? and type = ?",
								new String[] { String.valueOf(channelId), type },
								null, null, null);

				while (c.moveToNext()) {
					record = new PushRecord();

					record.setId(c.getInt(c.getColumnIndex("id")));
					record.setChannelId(c.getInt(c
							.getColumnIndex("channelId")));
					record.setType(c.getString(c.getColumnIndex("type")));
					record.setPushType(c.getInt(c
							.getColumnIndex("pushtype")));
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				if (c != null)
					c.close();
			}

			return record;
		}
	}

	/**
	 * Fills id plus every column that insert writes. If reading fails partway through, the records
	 * collected so far are still returned.
	 */
	public  List<PushRecord> listByDevice(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {

			List<PushRecord> records = new ArrayList<PushRecord>();

			Cursor c = null;
			try {

				c = DeviceDatabase.getInstance().getDatabase()
						.query("pushs", null, "deviceId=?",
								new String[] { String.valueOf(deviceId) },
								null, null, null);

				while (c.moveToNext()) {
					PushRecord record = new PushRecord();

					record.setId(c.getInt(c.getColumnIndex("id")));
					record.setChannelId(c.getInt(c
							.getColumnIndex("channelId")));

					record.setDeviceId(c.getInt(c
							.getColumnIndex("deviceId")));

					record.setType(c.getString(c.getColumnIndex("type")));
					record.setUid(c.getString(c
							.getColumnIndex("uid")));
					record.setPeriod(c.getLong(c
							.getColumnIndex("period")));
					
					record.setPushType(c.getInt(c
							.getColumnIndex("pushtype")));

					records.add(record);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			finally {
				if (c != null)
					c.close();
			}

			return records;
		}
	}

	/**
	 * Removes rows whose period is strictly below the argument. Returns false only when the delete
	 * throws, not when no row matched.
	 */
	public  boolean deleteOlderThan(long period) {

		boolean success = true;

		synchronized (DeviceDatabase.getInstance()) {


			try {
				DeviceDatabase.getInstance().getDatabase()
						.delete("pushs", "period < ?",
								new String[] { String.valueOf(period) });
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
		}

		return success;
	}

	/**
	 * id is not written. Returns true whenever no exception escapes, whatever row id the database
	 * reports.
	 */
	public  boolean insert(PushRecord record) {
		synchronized (DeviceDatabase.getInstance()) {

			ContentValues values = new ContentValues();
			values.put("channelId", record.getChannelId());
			values.put("deviceId", record.getDeviceId());
			values.put("type", record.getType());
			values.put("uid", record.getUid());
			values.put("period", record.getPeriod());
			values.put("pushtype", record.getPushType());

			DeviceDatabase.getInstance().getDatabase()
					.insert("pushs", "", values);

			return true;
		}
	}

	/**
	 * The type is wrapped in "%", so it matches as a substring, e.g. "mot" matches "motion". A "%"
	 * or "_" inside type also acts as a wildcard. As in findByChannelAndType, the last matching
	 * row wins.
	 */
	public  PushRecord findByChannelLike(int channelId, String type) {
		synchronized (DeviceDatabase.getInstance()) {

			Cursor c = null;
			PushRecord record = null;
			try {

				c = DeviceDatabase.getInstance().getDatabase()
						.query("pushs", null, "channelId = ? and type like ?",
								new String[] { String.valueOf(channelId),
										"%" + type + "%" }, null, null, null);

				while (c.moveToNext()) {
					record = new PushRecord();

					record.setId(c.getInt(c.getColumnIndex("id")));
					record.setChannelId(c.getInt(c
							.getColumnIndex("channelId")));
					record.setType(c.getString(c.getColumnIndex("type")));
					record.setPushType(c.getInt(c
							.getColumnIndex("pushtype")));
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				if (c != null)
					c.close();
			}

			return record;
		}
	}

	/**
	 * count(*) yields a single row, so the loop reads it once. Returns true when at least one row
	 * has this deviceId, and false on a zero count or a query error.
	 */
	public  boolean hasPushForDevice(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {

			Cursor c = null;

			try {

				c = DeviceDatabase.getInstance().getDatabase()
						.query("pushs", new String[] { "count(*)" },
								"deviceId = ?",
								new String[] { String.valueOf(deviceId) }, null,
								null, null);

				while (c.moveToNext()) {
					if (c.getInt(0) > 0) {
						return true;
					}
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				if (c != null)
					c.close();
			}

			return false;
		}
	}

	/**
	 * Returns true whenever the delete does not throw, even if no row matched.
	 */
	public  boolean deleteByDevice(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {

			DeviceDatabase.getInstance()
					.getDatabase()
					.delete("pushs", "deviceId=?",
							new String[] { String.valueOf(deviceId) });

			return true;
		}
	}
}
