/*
 * Stores devices in the "devices" SQLite table and rebuilds Device objects from its rows. Most
 * readers pick the subclass from the type value: 1 gives a DeviceExtended with detail fields
 * joined from DoorDetailDao, 2 gives an AlarmBox, and anything else gives a plain Device. Every
 * instance method except generateUniqueName locks on the DeviceDatabase singleton, so reads and
 * writes from different threads run one at a time on that monitor, and nested calls re-enter it.
 * Writes store the password in two forms, through ComponentManager and through Easy4IpCodec.
 * Adding and deleting a device also call ChannelDao, AlarmChannelDao or DoorDetailDao, so that
 * related rows follow the device row.
 */
package com.mm.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.mm.config.crypto.ComponentManager;
import com.mm.config.crypto.Easy4IpCodec;
import com.mm.config.crypto.ResultHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Description:设备DAO操作
 */
public class DeviceDao {

    /**
     * Lazily created singleton. It holds no state of its own, because every method reads and
     * writes through DeviceDatabase.
     */
    private static DeviceDao instance;

    /**
     * A static synchronized method locks the DeviceDao class object rather than DeviceDatabase, so
     * two threads racing on first use cannot create two instances.
     */
    public static synchronized DeviceDao getInstance() {
        if (instance == null) {
            instance = new DeviceDao();
        }

        return instance;
    }


    /**
     * 插入数据
     */
    public boolean addDeviceAndDeviceDetailInfo(Device device) {
        // Locks the same DeviceDatabase instance as the other methods here. No other insert
        // through this class can then run between the insert and the getSequence read below.
        synchronized (DeviceDatabase.getInstance()) {
            try {
                ContentValues values = new ContentValues();

                // The type value decides which subclass the readers build. A type of 1 also makes
                // this method write a CameraInfo row after the device row.
                values.put("type", device.getType());
                values.put("ip", device.getIp());
                values.put("port", device.getPort());
                values.put("username", device.getUName());
                // The password is stored in two forms: encrypted by ComponentManager in the
                // password column, and encoded by Easy4IpCodec in gcmBuf plus gcmBufLength. Both must
                // be written together, because the single-device lookups, getDevicesByType and
                // getDevicesByNameAndType take the password from gcmBuf.
                values.put("password", ComponentManager.encrypt("seed-placeholder", device.getPwd()));
                values.put("devicename", device.getDeviceName());
                values.put("channelcount", device.getChannelCount());
                // The uid is stored as given. addDevice overwrites it with a random UUID before
                // calling this method, and getDeviceByUid looks rows up by this column.
                values.put("uid", device.getUid());
                values.put("devicetype", device.getDeviceType());
                // Booleans are stored as 1 or 0. The list readers map them back with != 0 and the
                // single-device readers with == 1, and both agree for these two values.
                values.put("isSupportPreview", device.isSupportPreview() ? 1 : 0);
                values.put("previewType", device.getPreviewType());
                values.put("playbackType", device.getPlaybackType());
                values.put("isAlarm", device.isAlarm() ? 1 : 0);

                // Encodes the same password a second time. The first entry of getLengths() is
                // stored beside the buffer so that readers can rebuild a ResultHolder with lengths
                // {gcmBufLength, 0}.
                ResultHolder resultHolder = Easy4IpCodec.encode("seed-placeholder", device.getPwd());
                values.put("gcmBuf", resultHolder.getBuffer());
                values.put("gcmBufLength", resultHolder.getLengths()[0]);

                values.put("p2pType", device.getP2pType());
                values.put("authKey", device.getAuthKey());
                values.put("pskKey", device.getPskKey());


                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
                if (DeviceDatabase.getInstance().getDatabase().insert("devices", "", values) == -1) {
                    return false;
                }


            } catch (SQLException e) {
                // Both catch blocks log the exception and return false, so nothing after the try
                // runs and no CameraInfo row is written.
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // For type 1 the argument must really be a DeviceExtended, or the cast throws
            // ClassCastException. This block lies outside the try, so that exception, and any
            // thrown by DoorDetailDao, reaches the caller.
            if (device.getType() == 1) {
                // Takes the table sequence as the id of the row just inserted. The lock held since
                // the start keeps other inserts through this class from advancing it first.
                int devId = DeviceDatabase.getInstance().getSequence("devices");
                DeviceExtended extendedDevice = (DeviceExtended) device;
                CameraInfo cameraInfo = new CameraInfo(devId, extendedDevice.getMode(), extendedDevice.getLevel(), extendedDevice.getAlias(), extendedDevice.getLocation());
                // The result of the detail insert is not checked. The true returned below reflects
                // only the device row.
                DoorDetailDao.getInstance().insert(cameraInfo);
            }

            return true;
        }

    }

    /**
     * Rewrites every column that addDeviceAndDeviceDetailInfo sets except type, and matches the
     * row by device.getId(). The stored type is left alone, so a device's kind cannot change
     * through this method.
     */
    public boolean updateDevice(Device device) {
        synchronized (DeviceDatabase.getInstance()) {
            try {
                ContentValues values = new ContentValues();
                values.put("ip", device.getIp());
                values.put("port", device.getPort());
                values.put("username", device.getUName());
                values.put("password", ComponentManager.encrypt("seed-placeholder", device.getPwd()));
                values.put("devicename", device.getDeviceName());
                values.put("channelcount", device.getChannelCount());
                values.put("devicetype", device.getDeviceType());
                values.put("isSupportPreview", device.isSupportPreview() ? 1 : 0);
                values.put("previewType", device.getPreviewType());
                values.put("playbackType", device.getPlaybackType());
                values.put("isAlarm", device.isAlarm() ? 1 : 0);
                values.put("uid", device.getUid());

                ResultHolder resultHolder = Easy4IpCodec.encode("seed-placeholder", device.getPwd());
                values.put("gcmBuf", resultHolder.getBuffer());
                values.put("gcmBufLength", resultHolder.getLengths()[0]);

                values.put("p2pType", device.getP2pType());
                values.put("authKey", device.getAuthKey());
                values.put("pskKey", device.getPskKey());

                // The number of affected rows is not checked. An id with no row updates nothing,
                // and the method still returns true.
                DeviceDatabase.getInstance().getDatabase().update("devices", values, "id=?", new String[]{String.valueOf(device.getId())});

            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // Uses the in-memory type, not the stored one, to decide whether to update the
            // CameraInfo row keyed by the device id.
            if (device.getType() == 1) {
                DeviceExtended extendedDevice = (DeviceExtended) device;
                CameraInfo cameraInfo = new CameraInfo(extendedDevice.getId(), extendedDevice.getMode(), extendedDevice.getLevel(), extendedDevice.getAlias(), extendedDevice.getLocation());
                DoorDetailDao.getInstance().update(cameraInfo);
            }
            return true;
        }

    }

    /**
     * 查询列表
     */
    public List<Device> queryDevicesByType(int type) {
        // Unlike the other readers, this one copies the password column exactly as stored, with no
        // ComponentManager.decrypt and no gcmBuf decoding, and it does not read hasVTO. A failure
        // is logged, and the rows read so far are returned.
        synchronized (DeviceDatabase.getInstance()) {
            List<Device> lst = new ArrayList<>();

            Cursor cursor = null;
            try {
                cursor = DeviceDatabase.getInstance().getDatabase().query("devices", null, "type =?", new String[]{String.valueOf(type)}, null, null, null);

                // A single variable is reused across rows. Each iteration assigns a new object
                // before adding it, so every list entry is a distinct instance.
                Device device = null;

                while (cursor.moveToNext()) {

                    // The subclass comes from the type argument, which equals each row's type
                    // because of the where clause.
                    if (type == 1) {
                        device = new DeviceExtended();

                        // Detail fields come from DoorDetailDao, keyed by this row's id. When no
                        // CameraInfo exists, alias, mode, level and location stay as a new
                        // DeviceExtended leaves them.
                        CameraInfo cameraInfo = DoorDetailDao.getInstance().findByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (cameraInfo != null) {
                            ((DeviceExtended) device).setAlias(cameraInfo.getAlias());
                            ((DeviceExtended) device).setMode(cameraInfo.getMode());
                            ((DeviceExtended) device).setLevel(cameraInfo.getLevel());
                            ((DeviceExtended) device).setLocation(cameraInfo.getLocation());
                        }

                    } else if (type == 2) {
                        // An AlarmBox receives only the common fields below; no alarm-specific
                        // data is loaded here.
                        device = new AlarmBox();

                    } else {
                        device = new Device();
                    }

                    //通用属性
                    device.setType(type);
                    // This id is the key that updateDevice, deleteDevice and the update helpers
                    // later match on.
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUName(cursor.getString(cursor.getColumnIndex("username")));
                    device.setPwd(cursor.getString(cursor.getColumnIndex("password")));
                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                    // Any nonzero stored value counts as true here, whereas the single-device
                    // readers count only 1 as true.
                    device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
                    device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) != 0);
                    device.setP2pType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                    device.setAuthKey(cursor.getString(cursor.getColumnIndex("authKey")));
                    device.setPskKey(cursor.getString(cursor.getColumnIndex("pskKey")));
                    lst.add(device);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // The finally block closes the cursor on both the normal path and the
                    // exception path.
                    cursor.close();
                }
            }
            // Never null. The list is empty when no row matches or when the query fails before the
            // first row.
            return lst;
        }

    }

    /**
     * 查询设备数量
     */
    public int getDeviceCount() {

        // Counts rows of every type. It returns 0 when the query throws or yields no row.
        synchronized (DeviceDatabase.getInstance()) {
            Cursor cursor = null;
            try {
                cursor = DeviceDatabase.getInstance().getDatabase().query("devices", new String[]{"count(*)"}, null, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return 0;
        }

    }


    /**
     * Reads every row whose ip matches and keeps the last one, so with duplicate ips the result is
     * whichever matching row the cursor returns last. It returns null when nothing matches. The
     * password comes from gcmBuf through Easy4IpCodec, not from the password column.
     */
    public Device getDeviceByIp(String ip) {
        synchronized (DeviceDatabase.getInstance()) {
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", null, "ip = ?", new String[]{ip}, null, null, null);
            Device device = null;
            while (cursor.moveToNext()) {
                // The subclass follows each row's stored type, because rows of different types may
                // share an ip.
                int type = cursor.getInt(cursor.getColumnIndex("type"));

                if (type == 1) {
                    device = new DeviceExtended();

                    CameraInfo cameraInfo = DoorDetailDao.getInstance().findByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (cameraInfo != null) {
                        ((DeviceExtended) device).setAlias(cameraInfo.getAlias());
                        ((DeviceExtended) device).setMode(cameraInfo.getMode());
                        ((DeviceExtended) device).setLevel(cameraInfo.getLevel());
                        ((DeviceExtended) device).setLocation(cameraInfo.getLocation());
                    }

                } else if (type == 2) {
                    // Rows of type 2 come back as AlarmBox with only the common fields filled.
                    device = new AlarmBox();
                } else {
                    device = new Device();
                }

                //通用属性
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setUName(cursor.getString(cursor.getColumnIndex("username")));

                // Rebuilds the ResultHolder that the write methods encoded: the stored buffer plus
                // a two-entry lengths array whose first entry is gcmBufLength and whose second is
                // 0.
                ResultHolder resultHolder = new ResultHolder();
                resultHolder.setBuffer(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                resultHolder.setLengths(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});

                device.setPwd(Easy4IpCodec.decode("seed-placeholder", resultHolder));

                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));

                // Only a stored 1 counts as true, which matches the 1 or 0 that the writers store.
                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);


                // hasVTO is set only by updateHasVto; neither addDeviceAndDeviceDetailInfo nor
                // updateDevice writes it. A device that was never updated this way shows whatever
                // the column holds by default.
                device.setHasVto(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
                device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);

                device.setP2pType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                device.setAuthKey(cursor.getString(cursor.getColumnIndex("authKey")));
                device.setPskKey(cursor.getString(cursor.getColumnIndex("pskKey")));


            }

            if (cursor != null) {
                cursor.close();
            }
            return device;
        }

    }


    /**
     * A two-step lookup. It finds the channels row whose id is channelId, reads that row's did,
     * and then loads the devices row with that id. The result is the device from the last channel
     * row that has a device, or null.
     */
    public Device getDeviceByChannelId(int channelId) {
        synchronized (DeviceDatabase.getInstance()) {
            // Only the did column is requested, so it is column 0 below.
            Cursor channelCursor = DeviceDatabase.getInstance().getDatabase().query("channels", new String[]{"did"}, "id = ?", new String[]{String.valueOf(channelId)}, null, null, null);
            Cursor cursor = null;
            Device device = null;
            while (channelCursor.moveToNext()) {
                int did = channelCursor.getInt(0);
                // A new devices cursor is opened for each matching channel row and assigned to the
                // same variable.
                cursor = DeviceDatabase.getInstance().getDatabase().query("devices", null, "id = ?", new String[]{String.valueOf(did)}, null, null, null);

                // Only the first device row for each did is mapped. If the did has no device row,
                // device keeps any value from an earlier iteration.
                if (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));

                    if (type == 1) {
                        device = new DeviceExtended();

                        CameraInfo cameraInfo = DoorDetailDao.getInstance().findByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (cameraInfo != null) {
                            ((DeviceExtended) device).setAlias(cameraInfo.getAlias());
                            ((DeviceExtended) device).setMode(cameraInfo.getMode());
                            ((DeviceExtended) device).setLevel(cameraInfo.getLevel());
                            ((DeviceExtended) device).setLocation(cameraInfo.getLocation());
                        }

                    } else if (type == 2) {
                        device = new AlarmBox();
                    } else {
                        device = new Device();
                    }

                    //通用属性
                    device.setType(type);
                    device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                    device.setUName(cursor.getString(cursor.getColumnIndex("username")));

                    ResultHolder resultHolder = new ResultHolder();
                    resultHolder.setBuffer(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                    resultHolder.setLengths(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});

                    // The password again comes from the gcmBuf form, as in getDeviceByIp.
                    device.setPwd(Easy4IpCodec.decode("seed-placeholder", resultHolder));

                    device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                    device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                    device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                    device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));

                    device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);


                    // Only a stored 1 counts as true, the same rule getDeviceByIp applies.
                    device.setHasVto(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
                    device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);

                    device.setP2pType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                    device.setAuthKey(cursor.getString(cursor.getColumnIndex("authKey")));
                    device.setPskKey(cursor.getString(cursor.getColumnIndex("pskKey")));


                }

            }

            if (cursor != null) {
                cursor.close();
            }

            if (channelCursor != null) {
                channelCursor.close();
            }
            return device;
        }

    }

    /**
     * Uses the same row-to-object mapping as getDeviceByIp, keyed by the id column. It returns
     * null when no row has that id.
     */
    public Device getDeviceById(int did) {
        synchronized (DeviceDatabase.getInstance()) {
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", null, "id = ?", new String[]{String.valueOf(did)}, null, null, null);
            Device device = null;
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));

                if (type == 1) {
                    device = new DeviceExtended();

                    CameraInfo cameraInfo = DoorDetailDao.getInstance().findByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (cameraInfo != null) {
                        ((DeviceExtended) device).setAlias(cameraInfo.getAlias());
                        ((DeviceExtended) device).setMode(cameraInfo.getMode());
                        ((DeviceExtended) device).setLevel(cameraInfo.getLevel());
                        ((DeviceExtended) device).setLocation(cameraInfo.getLocation());
                    }

                } else if (type == 2) {
                    // Type 2 rows become AlarmBox here, as in getDeviceByIp and
                    // getDeviceByChannelId.
                    device = new AlarmBox();
                } else {
                    device = new Device();
                }

                //通用属性
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setUName(cursor.getString(cursor.getColumnIndex("username")));

                ResultHolder resultHolder = new ResultHolder();
                resultHolder.setBuffer(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                resultHolder.setLengths(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});

                // The returned password is the decoded gcmBuf form. Calling updatePassword alone
                // changes only the password column, so it does not change what this method
                // returns.
                device.setPwd(Easy4IpCodec.decode("seed-placeholder", resultHolder));

                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));

                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);


                device.setHasVto(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
                device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);

                device.setP2pType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                device.setAuthKey(cursor.getString(cursor.getColumnIndex("authKey")));
                device.setPskKey(cursor.getString(cursor.getColumnIndex("pskKey")));


            }

            if (cursor != null) {
                cursor.close();
            }
            return device;
        }
    }


    /**
     * A count(*) query without grouping yields exactly one row, so the loop body runs once and the
     * result is count > 0. That is true when a device of any type has this name or this ip.
     * Android rejects a null bind argument with IllegalArgumentException, so name and ip must not
     * be null.
     */
    public boolean existsByNameOrIp(String name, String ip) {
        synchronized (DeviceDatabase.getInstance()) {
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", new String[]{"count(*)"},
                    "devicename = ? or ip = ?", new String[]{name, ip}, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * Restricted to one type. It matches a row of that type that has the same name, or the same ip
     * and port together. With name "A", ip "ipX", port "p1" and type 0, a type-0 row named "A" on
     * another ip matches, but a row with ip "ipX" and port "p2" does not.
     */
    public boolean existsByNameIpPortType(String name, String ip, String port, int type) {
        synchronized (DeviceDatabase.getInstance()) {
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", new String[]{"count(*)"},
                    "(devicename = ? or (ip = ? and port = ?)) and type = ?", new String[]{name, ip, port, String.valueOf(type)}, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * 更新id对应的设备数据库中登陆密码
     */
    public boolean updatePassword(String pwd, int id) {
        // Writes pwd to the password column exactly as given: it is not passed through
        // ComponentManager.encrypt and gcmBuf is left as it was. It returns true whether or not a
        // row with that id exists.
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("password", pwd);

            DeviceDatabase.getInstance().getDatabase().update("devices", values, "id=?", new String[]{String.valueOf(id)});

            return true;
        }

    }

    /**
     * Removes the device row first, then its channels through ChannelDao and its detail row
     * through DoorDetailDao, all while holding the DeviceDatabase lock. It returns true whether or
     * not the id existed.
     */
    public boolean deleteDevice(int id) {
        synchronized (DeviceDatabase.getInstance()) {
            DeviceDatabase.getInstance().getDatabase().delete("devices", "id=?", new String[]{String.valueOf(id)});
            ChannelDao.getInstance().deleteChannels(id);
            DoorDetailDao.getInstance().deleteByDeviceId(id);
            return true;
        }

    }

    /**
     * An exact name match within one type, unlike the substring LIKE search in
     * getDevicesByNameAndType.
     */
    public boolean existsByNameAndType(String name, int type) {
        synchronized (DeviceDatabase.getInstance()) {
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", new String[]{"count(*)"},
                    "devicename = ? and type = ?", new String[]{name, String.valueOf(type)}, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * True only when one row of this type has both this ip and this port. Both values are bound as
     * strings.
     */
    public boolean existsByIpPortType(String ip, String port, int type) {
        synchronized (DeviceDatabase.getInstance()) {
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", new String[]{"count(*)"},
                    "ip = ? and port = ? and type = ?", new String[]{ip, port, String.valueOf(type)}, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * Returns an empty string when no row has that id or when the query throws. If several rows
     * were returned, the last one's value would win.
     */
    public String getPushReceivePeriod(int did) {
        synchronized (DeviceDatabase.getInstance()) {
            String period = "";
            Cursor cursor = null;
            try {
                // rawQuery takes did as a bound argument, so the value is never spliced into the
                // SQL text.
                cursor = DeviceDatabase.getInstance().getDatabase().rawQuery("SELECT pushReceivePeriod FROM devices WHERE id = ?", new String[]{String.valueOf(did)});
                while (cursor.moveToNext()) {
                    period = cursor.getString(cursor.getColumnIndex("pushReceivePeriod"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return period;
        }
    }

    /**
     * No result is reported; an id with no row leaves the table unchanged without any signal.
     */
    public void updatePushReceivePeriod(int did, String period) {
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("pushReceivePeriod", period);
            DeviceDatabase.getInstance().getDatabase().update("devices", values, "id = ?", new String[]{String.valueOf(did)});
        }
    }

    /**
     * Maps rows the same way as getDeviceById but is keyed by uid, and only type 1 gets a
     * subclass. Type 2 rows come back as a plain Device, not an AlarmBox. If several rows share a
     * uid, the last one the cursor returns wins.
     */
    public Device getDeviceByUid(String uid) {
        synchronized (DeviceDatabase.getInstance()) {
            // uid is already a String. String.valueOf turns a null uid into the text "null", which
            // then matches only a uid stored as that text.
            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", null, "uid = ?",
                    new String[]{String.valueOf(uid)}, null, null, null);
            Device device = null;
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));

                if (type == 1) {
                    device = new DeviceExtended();

                    CameraInfo cameraInfo = DoorDetailDao.getInstance().findByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (cameraInfo != null) {
                        ((DeviceExtended) device).setAlias(cameraInfo.getAlias());
                        ((DeviceExtended) device).setMode(cameraInfo.getMode());
                        ((DeviceExtended) device).setLevel(cameraInfo.getLevel());
                        ((DeviceExtended) device).setLocation(cameraInfo.getLocation());
                    }

                } else {
                    // Every type other than 1, including 2, falls through to a plain Device in
                    // this method.
                    device = new Device();
                }

                //通用属性
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setUName(cursor.getString(cursor.getColumnIndex("username")));

                ResultHolder resultHolder = new ResultHolder();
                resultHolder.setBuffer(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                resultHolder.setLengths(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});

                // The password comes from gcmBuf, as in the other single-device lookups.
                device.setPwd(Easy4IpCodec.decode("seed-placeholder", resultHolder));

                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));

                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) == 1);


                device.setHasVto(cursor.getInt(cursor.getColumnIndex("hasVTO")) == 1);
                device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) == 1);

                device.setP2pType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                device.setAuthKey(cursor.getString(cursor.getColumnIndex("authKey")));
                device.setPskKey(cursor.getString(cursor.getColumnIndex("pskKey")));
            }

            if (cursor != null) {
                cursor.close();
            }
            return device;
        }
    }

    /**
     * Fills in defaults before inserting: one channel, a random UUID as uid, previewType 1 and
     * playbackType 2. These overwrite whatever the caller set on device. A failed insert creates
     * no channels. Any exception is only logged, so the caller gets no signal of failure.
     */
    public void addDevice(Device device, String channelName, String period) {
        synchronized (DeviceDatabase.getInstance()) {
            try {
                UUID uuid = UUID.randomUUID();
                device.setChannelCount(1);
                device.setUid(uuid.toString().trim());
                device.setPreviewType(1);
                device.setPlaybackType(2);
                // Calls back into this singleton. The synchronized block inside re-enters the
                // DeviceDatabase lock this thread already holds, so it cannot deadlock against
                // itself.
                if (!DeviceDao.getInstance().addDeviceAndDeviceDetailInfo(device)) {
                    return;
                }
                // Reads the sequence after the insert to get the new row's id. A value of -1 is
                // treated as no id, and then no channels of either kind are created.
                int lastDevId = DeviceDatabase.getInstance().getSequence("devices");
                if (lastDevId != -1) {
                    // Builds the single channel name from channelName and a two-digit index, so
                    // "Door" becomes "Door 01". Locale.US keeps the digits ASCII whatever the
                    // phone's locale is.
                    String channels[] = {String.format(Locale.US, "%s %02d", channelName, 1)};
                    ChannelDao.getInstance().insertChannels(lastDevId, channels);
                    // Also asks AlarmChannelDao for 20 alarm channels on the same device id,
                    // passing period along.
                    AlarmChannelDao.getInstance().createChannels(lastDevId, 20, period);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses the same type filter and subclass choice as queryDevicesByType, but without its
     * try/catch, and the returned password comes from gcmBuf. hasVTO is not read.
     */
    public List<Device> getDevicesByType(int type) {
        synchronized (DeviceDatabase.getInstance()) {
            List<Device> lst = new ArrayList<>();

            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", null, "type =?", new String[]{String.valueOf(type)}, null, null, null);

            Device device = null;

            while (cursor.moveToNext()) {

                if (type == 1) {
                    device = new DeviceExtended();

                    CameraInfo cameraInfo = DoorDetailDao.getInstance().findByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (cameraInfo != null) {
                        ((DeviceExtended) device).setAlias(cameraInfo.getAlias());
                        ((DeviceExtended) device).setMode(cameraInfo.getMode());
                        ((DeviceExtended) device).setLevel(cameraInfo.getLevel());
                        ((DeviceExtended) device).setLocation(cameraInfo.getLocation());
                    }

                } else if (type == 2) {
                    device = new AlarmBox();
                } else {
                    device = new Device();
                }

                //通用属性
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setUName(cursor.getString(cursor.getColumnIndex("username")));
                String pw = cursor.getString(cursor.getColumnIndex("password"));
                // A decrypt failure is caught per row, so an unreadable password column gives ""
                // and does not abort the list. The gcmBuf decoding below then replaces this value
                // anyway.
                try {
                    pw = ComponentManager.decrypt("seed-placeholder", pw);
                } catch (Exception e) {
                    e.printStackTrace();
                    pw = "";
                }
                device.setPwd(pw);
                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
                device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) != 0);
                device.setP2pType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                device.setAuthKey(cursor.getString(cursor.getColumnIndex("authKey")));
                device.setPskKey(cursor.getString(cursor.getColumnIndex("pskKey")));

                //以gcmBuf解密出的密码为准
                ResultHolder resultHolder = new ResultHolder();
                resultHolder.setBuffer(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                resultHolder.setLengths(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});

                // This decoding runs after the password-column value was set, so it overwrites
                // that value for every row.
                device.setPwd(Easy4IpCodec.decode("seed-placeholder", resultHolder));

                lst.add(device);

            }
            if (cursor != null) {
                cursor.close();
            }
            return lst;
        }
    }

    /**
     * 更新对应的设备是否是可视对讲
     */
    public boolean updateHasVto(int hasVto, int id) {

        // hasVto is stored as given, and the single-device readers count only 1 as true. Any other
        // value, such as 2, therefore reads back as false. The method returns true whatever the
        // update affected.
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("hasVTO", hasVto);

            DeviceDatabase.getInstance().getDatabase().update("devices", values, "id=?", new String[]{String.valueOf(id)});
            return true;
        }

    }


    /**
     * Replaces only the Easy4IpCodec form; the password column keeps its previous value.
     */
    public void updateGcmBuf(ResultHolder resultHolder, int id) {
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues values = new ContentValues();
            // resultHolder needs a lengths array with at least one entry. Only entry 0 is stored,
            // and the readers rebuild the second entry as 0.
            values.put("gcmBuf", resultHolder.getBuffer());
            values.put("gcmBufLength", resultHolder.getLengths()[0]);
            DeviceDatabase.getInstance().getDatabase().update("devices", values, "id=?", new String[]{String.valueOf(id)});
        }
    }

    public void updateChannelCount(int id, int channelCount) {
        synchronized (DeviceDatabase.getInstance()) {
            ContentValues values = new ContentValues();
            // channelCount is put as a String. The readers fetch this column with getInt.
            values.put("channelcount", String.valueOf(channelCount));

            DeviceDatabase.getInstance().getDatabase().update("devices", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * A substring search: name is wrapped in %, so "Cam" matches both "Cam1" and "FrontCam". A %
     * or _ inside name also acts as a wildcard because it is not escaped. SQLite's LIKE ignores
     * case for ASCII letters by default.
     */
    public List<Device> getDevicesByNameAndType(String name, int type) {
        synchronized (DeviceDatabase.getInstance()) {
            List<Device> lst = new ArrayList<>();

            Cursor cursor = DeviceDatabase.getInstance().getDatabase().query("devices", null, "devicename LIKE ? and type =?",
                    new String[]{"%" + name + "%", String.valueOf(type)}, null, null, null);
            // As in the other lookups, one variable is reassigned to a new object for each row
            // before it is added.
            Device device = null;

            while (cursor.moveToNext()) {

                if (type == 1) {
                    device = new DeviceExtended();

                    CameraInfo cameraInfo = DoorDetailDao.getInstance().findByDeviceId(cursor.getInt(cursor.getColumnIndex("id")));
                    if (cameraInfo != null) {
                        ((DeviceExtended) device).setAlias(cameraInfo.getAlias());
                        ((DeviceExtended) device).setMode(cameraInfo.getMode());
                        ((DeviceExtended) device).setLevel(cameraInfo.getLevel());
                        ((DeviceExtended) device).setLocation(cameraInfo.getLocation());
                    }

                } else if (type == 2) {
                    device = new AlarmBox();
                } else {
                    device = new Device();
                }

                //通用属性
                device.setType(type);
                device.setId(cursor.getInt(cursor.getColumnIndex("id")));
                device.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                device.setPort(cursor.getString(cursor.getColumnIndex("port")));
                device.setUName(cursor.getString(cursor.getColumnIndex("username")));
                device.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndex("channelcount")));
                device.setPreviewType(cursor.getInt(cursor.getColumnIndex("previewType")));
                device.setPlaybackType(cursor.getInt(cursor.getColumnIndex("playbackType")));
                device.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                device.setDeviceType(cursor.getInt(cursor.getColumnIndex("devicetype")));
                device.setSupportPreview(cursor.getInt(cursor.getColumnIndex("isSupportPreview")) != 0);
                device.setAlarm(cursor.getInt(cursor.getColumnIndex("isAlarm")) != 0);
                device.setP2pType(cursor.getInt(cursor.getColumnIndex("p2pType")));
                device.setAuthKey(cursor.getString(cursor.getColumnIndex("authKey")));
                device.setPskKey(cursor.getString(cursor.getColumnIndex("pskKey")));

                ResultHolder resultHolder = new ResultHolder();
                resultHolder.setBuffer(cursor.getBlob(cursor.getColumnIndex("gcmBuf")));
                resultHolder.setLengths(new int[]{cursor.getInt(cursor.getColumnIndex("gcmBufLength")), 0});

                // The password comes only from gcmBuf; the password column is not read at all
                // here.
                device.setPwd(Easy4IpCodec.decode("seed-placeholder", resultHolder));

                lst.add(device);
            }

            if (cursor != null) {
                cursor.close();
            }
            return lst;
        }

    }

    /**
     * Returns deviceName followed by the smallest positive integer that no stored name of this
     * type equals. With stored "Cam1" and "Cam2" it returns "Cam3"; with only "Cam2" it returns
     * "Cam1". Returns null when the query throws. Unlike the other methods, it does not lock on
     * DeviceDatabase.
     */
    public String generateUniqueName(String deviceName, int deviceType) {
        Cursor cursor = null;
        String ret = null;
        List<String> storedNames = new ArrayList<>();
        try {
            // Only names that contain deviceName are fetched. That still covers every candidate,
            // because each candidate begins with deviceName.
            cursor = DeviceDatabase.getInstance().getDatabase().query("devices", new String[]{"devicename"},
                    "type=? and devicename like ?", new String[]{"" + deviceType, "%" + deviceName + "%"}, null, null, null);
            while (cursor.moveToNext()) {
                storedNames.add(cursor.getString(cursor.getColumnIndex("devicename")));
            }

            // Counting starts at 1, so the bare deviceName is never returned, even when no row
            // uses it.
            int count = 1;
            // The loop ends because storedNames is finite: at most storedNames.size() + 1 values of
            // count are tried.
            while (true) {
                ret = deviceName + count;
                boolean unique = true;
                for (String storedName : storedNames) {
                    ret = deviceName + count;
                    // Any exact match marks this count as taken. The loop does not stop early, so
                    // every stored name is compared before the next count is tried.
                    if (storedName.equals(ret)) {
                        unique = false;
                    }
                }
                if (unique) {
                    break;
                } else {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;

    }
}
