/*
 * Keeps the saved preview layout in the prechannels table. insert and update write a split value
 * and a memorymsg text, and load reads them back as a PreChannel whose channel ids are parsed from
 * the stored text. Reads and writes lock on the DeviceDatabase instance like the other DAOs.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PreChannelDao {
	private static PreChannelDao mDao;

	public static synchronized PreChannelDao getInstance() {
		if (mDao == null)
			mDao = new PreChannelDao();
		return mDao;
	}

	/**
	 * Splits on commas, trims each part and keeps only ids ChannelDao still finds, in stored
	 * order; null or empty text gives an empty list. A non-numeric part throws
	 * NumberFormatException, which load catches, leaving its PreChannel without channel ids.
	 */
	private List<Integer> parseChannelIds(String encoded) {
		synchronized (DeviceDatabase.getInstance()) {

			List<Integer> channelIds = new ArrayList<Integer>();

			if (TextUtils.isEmpty(encoded)) {
				return channelIds;
			}

			String[] ids = encoded.split(",");

			for (int i = 0; i < ids.length; i++) {
				String id = ids[i].trim();

				Integer channelId = Integer.parseInt(id);
				Channel channel = ChannelDao.getInstance().getChannelById(channelId);

				if (null != channel) {
					channelIds.add(channelId);
				}
			}

			return channelIds;
		}
	}

	public boolean insert(PreChannel preChannel) {
		synchronized (DeviceDatabase.getInstance()) {
			try {
				ContentValues cv = new ContentValues();

				cv.put("split", preChannel.getSplit());
				cv.put("memorymsg", preChannel.getMemoryMsg());

				// Only a thrown exception yields false; the value returned by insert is not
				// checked.
				DeviceDatabase.getInstance().getDatabase().insert("prechannels", "", cv);

				return true;

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	public PreChannel load() {
		synchronized (DeviceDatabase.getInstance()) {

			PreChannel preChannel = null;

			List<Integer> channelIds = new ArrayList<Integer>();

			Cursor cursor = null;

			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("prechannels", null, null, null, null, null, null);

				// Each row replaces the previous result, so the last row read wins, and an empty
				// table returns null.
				while (cursor.moveToNext()) {
					preChannel = new PreChannel();

					// Columns are read by position (second for split, third for the id text), so
					// the table's column order must stay as it is.
					preChannel.setSplit(cursor.getInt(1));
					preChannel.setChannelIds(parseChannelIds(cursor.getString(2)));

				}

			} catch (Exception e) {

				e.printStackTrace();

			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}

			return preChannel;
		}
	}

	public boolean update(PreChannel preChannel) {
		synchronized (DeviceDatabase.getInstance()) {
			try {
				ContentValues cv = new ContentValues();

				cv.put("split", preChannel.getSplit());
				cv.put("memorymsg", preChannel.getMemoryMsg());

				// An empty where clause with no arguments updates every row in the table.
				DeviceDatabase.getInstance().getDatabase()
						.update("prechannels", cv, "", null);

				return true;

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

}
