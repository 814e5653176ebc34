/*
 * Reads and writes rows of the channels table, where each row is keyed by device id (did) and
 * channel number (num) and also holds a name, a previewno value and an isVTO flag. Every instance
 * method except getDeviceChannels locks on the DeviceDatabase singleton. Java monitors are
 * reentrant, so syncChannelNames can call the other methods while it holds that lock. Most read
 * methods map cursor rows to Channel objects with the same column mapping, log exceptions and
 * return null, an empty list or what was read so far. Each bulk insert runs in its own
 * transaction, so a failure partway through rolls back every row from that call.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.mm.push.config.PushConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lazily created process-wide singleton with no fields beyond the instance, so all channel data
 * lives in the database.
 */
public class ChannelDao {
	
	private static ChannelDao instance;
	
	/**
	 * Synchronized so that threads calling this at the same time for the first time still share
	 * one instance.
	 */
	public static synchronized ChannelDao getInstance() {
		if (instance == null)
			instance = new ChannelDao();
		return instance;
	}
	
	/**
	 * Counts only rows whose previewno is exactly -1; a NULL previewno does not match in SQL and
	 * is not counted. count(*) always yields one row, so the loop reads it once and a device with
	 * no such rows gives 0.
	 */
	public int getChannelCount(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {
			int count = 0;
			Cursor cursor = DeviceDatabase.getInstance().getDatabase()
					.query("channels", new String[] { "count(*)" }, "did = ? and previewno = -1", new String[] { String.valueOf(deviceId) }, null, null, null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			return count;
		}
	}

	/**
	 * Matches both device id and number and returns null when no row matches. If several rows
	 * match, each overwrites the previous one, so the last row in cursor order wins.
	 */
	public Channel getChannel(int deviceId, int num) {
		synchronized (DeviceDatabase.getInstance()) {
			Channel channel = null;
			Cursor cursor = null;
			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("channels", null, "did = ? and num = ?", new String[] { String.valueOf(deviceId), String.valueOf(num) },
								null, null, null);
				while (cursor.moveToNext()) {
					channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setDeviceId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					// Only a stored 1 maps to true; 0 and any other integer give false.
					channel.setVto(1 == cursor.getInt(cursor.getColumnIndex("isVTO")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channel;
		}
	}

	/**
	 * Stores vto unchanged on every row with this device id and number, and changes nothing if no
	 * row matches. The getters read the flag as true only when vto is 1.
	 */
	public void updateVtoState(int vto, int deviceId, int num) {
		synchronized (DeviceDatabase.getInstance()) {
			ContentValues values = new ContentValues();
			values.put("isVTO", vto);
			DeviceDatabase.getInstance().getDatabase()
					.update("channels", values, "did = ? and num = ?", new String[] { String.valueOf(deviceId), String.valueOf(num) });
		}
	}

	/**
	 * Each name is the prefix, a space and the 1-based index padded to two digits, and rows get
	 * numbers from 0: prefix "Cam" with count 3 gives "Cam 01", "Cam 02" and "Cam 03" at num 0, 1
	 * and 2. Index 100 and above simply prints three digits, and a negative count throws when the
	 * array is created.
	 */
	public void createChannelNames(int deviceId, int count, String prefix) {
		synchronized (DeviceDatabase.getInstance()) {
			String[] strChannels = new String[count];
			for (int i = 0; i < count; i++) {
				strChannels[i] = String.format(Locale.US, "%s %02d", prefix, i + 1);
			}
			insertChannels(deviceId, strChannels);
		}
	}
	
	/**
	 * Inserts one row per name, with num set to its array index. Any exception skips
	 * setTransactionSuccessful, so endTransaction then rolls back every row inserted by this call.
	 */
	public void insertChannels(int deviceId, String[] names) {
		synchronized (DeviceDatabase.getInstance()) {
			int len = names.length;
			DeviceDatabase.getInstance().getDatabase().beginTransaction();
			SQLiteStatement statement = null;
			try {
				statement = DeviceDatabase.getInstance()
						.getDatabase()
						.compileStatement(
								"INSERT INTO channels(did,num,name) VALUES(?,?,?)");
				// One compiled statement is reused, so each pass rebinds all three parameters
				// before executeInsert.
				for (int i = 0; i < len; ++i) {
					statement.bindLong(1, deviceId);
					statement.bindLong(2, i);
					statement.bindString(3, names[i]);
					statement.executeInsert();
				}
				DeviceDatabase.getInstance().getDatabase()
						.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (statement != null) {
					statement.close();
				}
				// Runs even after a failure, because the transaction begun above must always be
				// ended; without the success mark, ending it rolls the inserts back.
				DeviceDatabase.getInstance().getDatabase()
						.endTransaction();
			}
		}
		
	}
	
	/**
	 * A device without preview support only loses its rows whose previewno is not -1, and nothing
	 * is inserted. Otherwise rows get numbers -1, -2 and so on, which stay apart from the 0-based
	 * numbers insertChannels assigns, and each row stores the split size in previewNo.
	 */
	public void insertPreviewChannels(Device mDevice, int mChannelCount) {
		synchronized (DeviceDatabase.getInstance()) {
			if (!mDevice.isSupportPreview()) {
				deleteNormalChannels(mDevice.getId());
				return;
			}
			
			// Worked numbers: 32 channels give 32/16 = 2 rows with split 16; 8 channels give 8/4 =
			// 2 rows with split 4; 12 channels give 12/16 = 0 rows, because split 4 applies only
			// to counts up to 8.
			int count = mChannelCount / 16;
			int split = 16;
			if (mChannelCount <= 8) {
				count = mChannelCount / 4;
				split = 4;
			}
			
			DeviceDatabase.getInstance().getDatabase().beginTransaction();
			try {
				SQLiteStatement statement = DeviceDatabase.getInstance()
						.getDatabase()
						.compileStatement(
								"INSERT INTO channels(did,num,name,previewNo) VALUES(?,?,?,?)");
				for (int i = 0; i < count; ++i) {
					statement.bindLong(1, mDevice.getId());
					statement.bindLong(2, -i - 1);
					// Names count up from 0 while num counts down from -1, so name "0Channel-1"
					// sits at num -2.
					statement.bindString(3, "0Channel-" + i);
					statement.bindLong(4, split);
					statement.executeInsert();
				}
				statement.close();
				DeviceDatabase.getInstance().getDatabase()
						.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Reached without the success mark when an insert throws, so the rows inserted so
				// far are rolled back.
				DeviceDatabase.getInstance().getDatabase()
						.endTransaction();
			}
		}
		
	}

	/**
	 * A null name leaves the row untouched. An empty name is replaced by the configured channel
	 * type and the 1-based number, so type "Channel" with num 4 gives "Channel 05".
	 */
	public void renameChannel(String name, int deviceId, int num) {
		synchronized (DeviceDatabase.getInstance()) {
			if (name != null) {
				if (TextUtils.isEmpty(name)) {
					String chanType = PushConfig.getInstance().getChannelType();
					name = String.format(Locale.US, "%s %02d", chanType, num + 1);
				}
				ContentValues values = new ContentValues();
				values.put("name", name);
				DeviceDatabase.getInstance().getDatabase()
						.update("channels", values, "did = ? and num = ?", new String[] { String.valueOf(deviceId), String.valueOf(num) });
			}
		}
	}

	/**
	 * Looks the row up by its primary key and returns null when it is absent.
	 */
	public Channel getChannelById(int id) {
		synchronized (DeviceDatabase.getInstance()) {
			Channel channel = null;
			Cursor cursor = null;
			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("channels", null, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
				while (cursor.moveToNext()) {
					channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setDeviceId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVto(1 == cursor.getInt(cursor.getColumnIndex("isVTO")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channel;
		}
	}

	/**
	 * Removes every row of the device whose num is at least index, whatever its previewno. Rows
	 * with negative numbers lie below any non-negative index and survive.
	 */
	public void deleteChannelsFrom(int deviceId, int index) {
		synchronized (DeviceDatabase.getInstance()) {
			DeviceDatabase.getInstance().getDatabase()
			.delete("channels", "did=? and num >=?", new String[] {
					String.valueOf(deviceId), String.valueOf(index) });
		}
	}

	/**
	 * Makes the device's rows 0..n-1 carry the given names and then records n as the device's
	 * channel count; a null array does nothing. The stored count comes from getChannelCount, so
	 * only rows with previewno -1 are counted. Example: with 5 counted rows and 3 names, rows from
	 * num 3 up are deleted and rows 0-2 renamed; with 3 counted rows and 5 names, rows 0-2 are
	 * renamed and rows 3 and 4 inserted. These are separate writes outside a transaction, so an
	 * exception leaves the changes already made.
	 */
	public void syncChannelNames(int deviceId, String[] names) {
		synchronized (DeviceDatabase.getInstance()) {
			try {
				if (names != null) {
					int count = names.length;
					int oldCount = getChannelCount(deviceId);
					if (count < oldCount) {
						deleteChannelsFrom(deviceId, count);
					}
					for (int i = 0; i < count; ++i) {
						if (i < oldCount) {
							// A null entry here keeps the old name, while an empty one resets the
							// name to the default.
							renameChannel(names[i], deviceId, i);
						} else {
							// A null entry here gets the default name, while an empty one is
							// stored empty.
							insertChannel(names[i], deviceId, i);
						}
					}
					DeviceDao.getInstance().updateChannelCount(deviceId, names.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
 		}
	}

	/**
	 * Only null triggers the default name here, whereas renameChannel applies it to an empty name.
	 * SQLiteDatabase.insert reports errors by returning -1 rather than throwing, and this method
	 * discards that result.
	 */
	public void insertChannel(String name, int deviceId, int num) {
		synchronized (DeviceDatabase.getInstance()) {
			if (name == null) {
				String chanType = PushConfig.getInstance().getChannelType();
				name = String.format(Locale.US, "%s %02d", chanType, num + 1);
			}
			ContentValues values = new ContentValues();
			values.put("did", deviceId);
			values.put("num", num);
			values.put("name", name);
			DeviceDatabase.getInstance().getDatabase()
					.insert("channels", "", values);
		}
	}

	/**
	 * Removes all of the device's rows, whatever their previewno.
	 */
	public void deleteChannels(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {
			DeviceDatabase.getInstance().getDatabase()
			.delete("channels", "did=?", new String[] {String.valueOf(deviceId)});
		}
	}
	
	/**
	 * Keeps only rows whose previewno is -1. A NULL previewno also fails the != -1 test in SQL, so
	 * those rows stay as well.
	 */
	public void deleteNormalChannels(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {
			DeviceDatabase.getInstance().getDatabase()
			.delete("channels", "did=? and previewno != -1", new String[] {String.valueOf(deviceId)});
		}
	}

	/**
	 * Returns all of the device's rows, with both kinds of previewno, in whatever order the
	 * database yields them, since the query has no ORDER BY.
	 */
	public List<Channel> getChannels(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {
			List<Channel> channels = new ArrayList<Channel>();
			Cursor cursor = null;
			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("channels", null, "did = ?", new String[] { String.valueOf(deviceId) }, null, null, null);
				while (cursor.moveToNext()) {
					Channel channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setDeviceId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVto(1 == cursor.getInt(cursor.getColumnIndex("isVTO")));
					channels.add(channel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channels;
		}
	}
	
	/**
	 * Runs the same query as getChannels and keeps, in Java, the rows whose previewNo is not -1,
	 * which is the exact complement of getPreviewChannels.
	 */
	public List<Channel> getNormalChannels(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {
			List<Channel> channels = new ArrayList<Channel>();
			Cursor cursor = null;
			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("channels", null, "did = ?", new String[] { String.valueOf(deviceId) }, null, null, null);
				while (cursor.moveToNext()) {
					Channel channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setDeviceId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVto(1 == cursor.getInt(cursor.getColumnIndex("isVTO")));
					if (channel.getPreviewNo() != -1) {
						channels.add(channel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channels;
		}
	}
	
	/**
	 * Keeps rows whose previewNo equals -1, the same set that getChannelCount counts, but filters
	 * after reading each value through getInt rather than in SQL.
	 */
	public List<Channel> getPreviewChannels(int deviceId) {
		synchronized (DeviceDatabase.getInstance()) {
			List<Channel> channels = new ArrayList<Channel>();
			Cursor cursor = null;
			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("channels", null, "did = ?", new String[] { String.valueOf(deviceId) }, null, null, null);
				while (cursor.moveToNext()) {
					Channel channel = new Channel();
					channel.setId(cursor.getInt(cursor.getColumnIndex("id")));
					channel.setDeviceId(cursor.getInt(cursor.getColumnIndex("did")));
					channel.setNum(cursor.getInt(cursor.getColumnIndex("num")));
					channel.setFavorite(cursor.getInt(cursor.getColumnIndex("isfavorite")));
					channel.setPlayNum(cursor.getInt(cursor.getColumnIndex("playNum")));
					channel.setName(cursor.getString(cursor.getColumnIndex("name")));
					channel.setPreviewNo(cursor.getInt(cursor.getColumnIndex("previewno")));
					channel.setVto(1 == cursor.getInt(cursor.getColumnIndex("isVTO")));
					if (channel.getPreviewNo() == -1) {
						channels.add(channel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return channels;
		}
	}
	
	/**
	 * Filters in SQL with the same condition as getChannelCount and reads only the name column,
	 * keeping cursor order.
	 */
	public List<String> getPreviewChannelNames(int deviceId) {
		Cursor cursor = null;
		synchronized (DeviceDatabase.getInstance()) {
			List<String> names = new ArrayList<String>();
			try {
				cursor = DeviceDatabase.getInstance().getDatabase()
						.query("channels", null, "did = ? and previewno = -1", new String[] { String.valueOf(deviceId) }, null, null, null);
				while (cursor.moveToNext()) {
					names.add(cursor.getString(cursor.getColumnIndex("name")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return names;
		}
	}

	/**
	 * Not synchronized itself, so the DeviceDao lookup and the getNormalChannels query are
	 * separate locked steps. Returns an empty list when no device owns the channel id.
	 */
	public List<Channel> getDeviceChannels(int channelId) {
		List<Channel> channels = new ArrayList<Channel>();
		Device device = DeviceDao.getInstance().getDeviceByChannelId(channelId);
		if (device != null) {
			channels = getNormalChannels(device.getId());
		}
		return channels;
	}
	
}
