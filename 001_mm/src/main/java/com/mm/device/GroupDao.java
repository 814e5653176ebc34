/*
 * Persists named channel groups in the groups table, storing each group's channels as one
 * comma-separated text of channel ids in the channelMap column. Reading a group decodes that text
 * and looks up each channel through ChannelDao and its device through DeviceDao, building a
 * "device name - channel name" label in the group's channel map. Ids whose channel or device is
 * gone are dropped. Writing encodes the map keys back into the text. Every method except
 * getChannels locks on the DeviceDatabase instance; the monitor is reentrant, so the nested calls
 * to insert, update and the helpers take it again without blocking.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GroupDao {
	private static GroupDao mDao;

	public static synchronized GroupDao getInstance() {
		if (mDao == null)
			mDao = new GroupDao();
		return mDao;
	}

	/**
	 * Adds to the group's existing map rather than clearing it. Example: "3,7" splits into ids 3
	 * and 7; if channel 7 is missing, only 3 is added with its label. An empty string adds
	 * nothing. A null string throws NullPointerException at split, and a non-numeric id throws
	 * NumberFormatException; the find and load methods catch and print both.
	 */
	private void fillChannels(DeviceGroup group, String encoded) {
		synchronized (DeviceDatabase.getInstance()) {

			int count = 0;

			String[] channelIds = null;

			if (!"".equals(encoded)) {
				channelIds = encoded.split(",");
				count = channelIds.length;
			}

			for (int i = 0; i < count; i++) {

				int id = Integer.valueOf(channelIds[i]);

				Channel channel = ChannelDao.getInstance().getChannelById(id);

				if (null != channel) {

					Device device = DeviceDao.getInstance().getDeviceById(
							channel.getDeviceId());

					if (null != device) {

						String label = device.getDeviceName() + " - "
								+ channel.getName();

						group.getChannelMap().put(id, label);
					}
				}
			}

		}
	}

	/**
	 * Joins the map keys with commas and no spaces, in the map's own iteration order, and drops
	 * the labels. Keys 3 and 7 give "3,7". An empty map gives the empty string, which fillChannels
	 * reads back as no channels.
	 */
	private String encodeChannelIds(DeviceGroup group) {
		synchronized (DeviceDatabase.getInstance()) {

			StringBuffer encoded = new StringBuffer();

			Map<Integer, String> datasource = group.getChannelMap();

			for (Entry<Integer, String> entry : datasource.entrySet()) {
				int id = entry.getKey();

				if (0 >= encoded.length()) {
					encoded.append(String.valueOf(id));
				} else {
					encoded.append("," + String.valueOf(id));
				}
			}

			return encoded.toString();
		}
	}

	public DeviceGroup findById(int id) {
		synchronized (DeviceDatabase.getInstance()) {

			DeviceGroup group = null;

			Cursor cursor = null;

			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("groups", null, "id=?", new String[] { String.valueOf(id) }, null, null, null);

				// If more than one row matched, each pass would replace group and the last one
				// read would win. No match returns null.
				while (cursor.moveToNext()) {
					group = new DeviceGroup();

					group.setId(cursor.getInt(cursor.getColumnIndex("id")));
					group.setName(cursor.getString(cursor.getColumnIndex("name")));
					fillChannels(
							group,
							cursor.getString(cursor.getColumnIndex("channelMap")));
				}

			} catch (Exception e) {

				e.printStackTrace();

			} finally {

				if (null != cursor) {
					cursor.close();
				}

			}

			return group;
		}
	}

	public DeviceGroup findByName(String name) {
		synchronized (DeviceDatabase.getInstance()) {

			DeviceGroup group = null;

			Cursor cursor = null;

			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("groups", null, "name=?", new String[] { name }, null, null, null);

				// Same rule as the id lookup: the last matching row wins, and no match returns
				// null.
				while (cursor.moveToNext()) {

					group = new DeviceGroup();

					group.setId(cursor.getInt(cursor.getColumnIndex("id")));
					group.setName(cursor.getString(cursor.getColumnIndex("name")));
					fillChannels(
							group,
							cursor.getString(cursor.getColumnIndex("channelMap")));
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}

			return group;
		}
	}

	public boolean insert(DeviceGroup group) {
		synchronized (DeviceDatabase.getInstance()) {
			ContentValues cv = new ContentValues();

			cv.put("name", group.getName());
			cv.put("channelMap", encodeChannelIds(group));

			// The new row's id is not read back here; insertWithChannels fetches it from the
			// table's sequence.
			DeviceDatabase.getInstance().getDatabase().insert("groups", "", cv);

			return true;
		}
	}

	public boolean insertWithChannels(DeviceGroup group, List<Integer> channelIds) {
		// The lock is held from the insert to the sequence read, so another insert cannot land
		// in between and give this group its id.
		synchronized (DeviceDatabase.getInstance()) {
			boolean inserted = insert(group);

			if (!inserted) {

				inserted = false;

			} else {

				// Reads the id just assigned to groups. A result of -1 is treated as no id: the
				// row stays without channels, yet the method still returns true.
				int id = DeviceDatabase.getInstance().getSequence("groups");

				if (-1 != id) {
					group.setId(id);
					// Needs the id set on the line above, because the update matches its row by
					// id.
					updateWithChannels(group, channelIds);
				}

				inserted = true;
			}

			return inserted;
		}
	}

	public List<DeviceGroup> loadAll() {
		synchronized (DeviceDatabase.getInstance()) {

			List<DeviceGroup> list = new ArrayList<DeviceGroup>();

			Cursor cursor = null;

			try {

				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("groups", null, null, null, null, null, null);

				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("name"));

					int groupId = cursor.getInt(cursor.getColumnIndex("id"));

					DeviceGroup group = new DeviceGroup();

					group.setId(groupId);
					group.setName(name);

					// A bad channelMap value throws out of this loop into the catch, so the list
					// returned holds only the groups read before it.
					fillChannels(
							group,
							cursor.getString(cursor
									.getColumnIndex("channelMap")));

					list.add(group);
				}

			} catch (Exception e) {

				e.printStackTrace();

			} finally {

				if (null != cursor) {
					cursor.close();
				}
			}

			return list;
		}
	}

	public void updateWithChannels(DeviceGroup group, List<Integer> channelIds) {

		synchronized (DeviceDatabase.getInstance()) {

			// Merges into the existing map: ids already present get a refreshed label, none are
			// removed, and ids whose channel or device no longer exists are skipped silently. The
			// update call then writes the merged map.
			for (int i = 0; i < channelIds.size(); i++) {
				int id = channelIds.get(i);

				Channel channel = ChannelDao.getInstance().getChannelById(id);

				if (null != channel) {
					Device device = DeviceDao.getInstance().getDeviceById(
							channel.getDeviceId());

					if (null != device) {
						String label = device.getDeviceName() + " - "
								+ channel.getName();

						group.getChannelMap().put(id, label);
					}
				}
			}

			update(group);
		}
	}

	public boolean deleteById(int id) {
		synchronized (DeviceDatabase.getInstance()) {

			// Removes only the group row; the channels and devices named in its channelMap are
			// untouched.
			DeviceDatabase.getInstance().getDatabase().delete("groups", "id=?", new String[] { String.valueOf(id) });

			return true;
		}
	}


	public boolean update(DeviceGroup group) {
		synchronized (DeviceDatabase.getInstance()) {
			ContentValues cv = new ContentValues();

			cv.put("name", group.getName());
			cv.put("channelMap", encodeChannelIds(group));

			String[] args = new String[1];
			args[0] = String.valueOf(group.getId());

			// Matches by id, so the group's id must be set first. A group with no row changes
			// nothing, and true is still returned.
			DeviceDatabase.getInstance().getDatabase().update("groups", cv, "id=?", args);

			return true;
		}
	}

	public boolean isNameAvailable(String name) {
		synchronized (DeviceDatabase.getInstance()) {

			// There is no try/finally here, so an exception from the query reaches the caller. The
			// name is available only when no row stores exactly this name.
			Cursor cursor = DeviceDatabase.getInstance().getDatabase()
					.query("groups", new String[] { "id" }, "name=?", new String[] { name }, null,
							null, null);

			boolean available = true;

			if (cursor.getCount() > 0) {
				available = false;
			}

			cursor.close();
			return available;
		}
	}

	/**
	 * Takes no lock of its own. It returns channels freshly loaded by id in map iteration order,
	 * skips ids ChannelDao no longer finds, and ignores the stored labels.
	 */
	public List<Channel> getChannels(DeviceGroup group) {
		List<Channel> channels = new ArrayList<Channel>();

		Map<Integer, String> datasource = group.getChannelMap();
		for (Entry<Integer, String> entry : datasource.entrySet()) {
			int channelId = entry.getKey();

			Channel channel = ChannelDao.getInstance().getChannelById(channelId);
			if (null != channel) {
				channels.add(channel);
			}
		}

		return channels;
	}
}
