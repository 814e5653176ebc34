package com.company.NetSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the device SDK (its Java entry points; the real SDK is a native library that talks
 * to devices on the network). It keeps simulated devices in memory: Init reads them from the data
 * file that the system property "netsdk.devices" names (default stubs/netsdk-devices.json), each
 * by address and port, and every call answers from that state and changes it. Nothing outside
 * this machine is contacted.
 */
public class INetSDK {
    private static final int NET_NETWORK_ERROR = 0x80000000 | 2;
    private static final int NET_NO_INIT = 0x80000000 | 3;
    private static final int NET_INVALID_HANDLE = 0x80000000 | 4;
    private static final int NET_ILLEGAL_PARAM = 0x80000000 | 7;
    private static final int NET_UNSUPPORTED = 0x80000000 | 79;
    private static final int NET_LOGIN_ERROR_PASSWORD = 0x80000000 | 100;
    private static final int NET_LOGIN_ERROR_USER = 0x80000000 | 101;
    private static final int NET_LOGIN_ERROR_LOCKED = 0x80000000 | 104;

    private static JSONArray devices;
    private static final Map<Long, JSONObject> sessions = new HashMap<Long, JSONObject>();
    private static long nextHandle = 0x10000;
    private static volatile int lastError;
    private static LOG_SET_PRINT_INFO logInfo;
    private static NET_PARAM netParam;
    private static int optimizeMode;

    /**
     * The disconnect callback is ignored. The native SDK calls it when a logged-in device's
     * connection drops; this stub never reports a disconnect.
     */
    public static synchronized boolean Init(Object cbDisConnect) {
        if (devices != null) {
            return true;
        }
        try {
            byte[] data = Files.readAllBytes(Paths.get(System.getProperty("netsdk.devices", "stubs/netsdk-devices.json")));
            devices = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("devices");
            return true;
        } catch (IOException | JSONException e) {
            lastError = NET_NO_INIT;
            return false;
        }
    }

    public static synchronized void Cleanup() {
        sessions.clear();
        devices = null;
    }

    public static int GetLastError() {
        return lastError;
    }

    public static synchronized boolean LogOpen(LOG_SET_PRINT_INFO info) {
        logInfo = info;
        return true;
    }

    public static synchronized boolean SetOptimizeMode(int mode, Object param) {
        optimizeMode = mode;
        return true;
    }

    public static synchronized void SetNetworkParam(NET_PARAM param) {
        netParam = param;
    }

    /** Returns the login handle, or 0 with GetLastError set and lpDeviceInfo.byLeftLogTimes filled. */
    public static synchronized long LoginEx2(String ip, int port, String user, String password, NET_DEVICEINFO_Ex lpDeviceInfo) {
        if (devices == null) {
            return loginFail(NET_NO_INIT);
        }
        JSONObject dev = null;
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.optJSONObject(i);
            if (d.optString("address").equals(ip) && d.optInt("port") == port) {
                dev = d;
            }
        }
        if (dev == null) {
            return loginFail(NET_NETWORK_ERROR);
        }
        int left = dev.optInt("leftLogTimes", dev.optInt("loginTries"));
        if (!dev.optString("user").equals(user)) {
            lpDeviceInfo.byLeftLogTimes = left;
            return loginFail(NET_LOGIN_ERROR_USER);
        }
        if (left <= 0) {
            lpDeviceInfo.byLeftLogTimes = 0;
            return loginFail(NET_LOGIN_ERROR_LOCKED);
        }
        try {
            if (!dev.optString("password").equals(password)) {
                dev.put("leftLogTimes", left - 1);
                lpDeviceInfo.byLeftLogTimes = left - 1;
                return loginFail(NET_LOGIN_ERROR_PASSWORD);
            }
            dev.put("leftLogTimes", dev.optInt("loginTries"));
        } catch (JSONException e) {
            return loginFail(NET_ILLEGAL_PARAM);
        }
        lpDeviceInfo.byLeftLogTimes = dev.optInt("loginTries");
        long handle = nextHandle++;
        sessions.put(handle, dev);
        lastError = 0;
        return handle;
    }

    public static synchronized boolean Logout(long lLoginID) {
        return sessions.remove(lLoginID) != null || fail(NET_INVALID_HANDLE);
    }

    /**
     * waittime is ignored here and every answer comes at once, unlike the native SDK, which waits
     * up to that many milliseconds for the device to reply.
     */
    public static synchronized boolean ControlDevice(long lLoginID, int type, Object param, int waittime) {
        JSONObject dev = session(lLoginID);
        if (dev == null) {
            return false;
        }
        try {
            JSONObject alarm = dev.getJSONObject("alarm");
            if (type == 236) {
                NET_CTRL_CLEAR_ALARM clear = (NET_CTRL_CLEAR_ALARM) param;
                if (clear.nChannelID < -1 || clear.nChannelID >= dev.optInt("channels")) {
                    return fail(NET_ILLEGAL_PARAM);
                }
                alarm.put("active", false);
                return done();
            } else if (type == 253) {
                NET_CTRL_ALARMBELL bell = (NET_CTRL_ALARMBELL) param;
                if (bell.nChannelID < 0 || bell.nChannelID >= alarm.optInt("bells")) {
                    return fail(NET_ILLEGAL_PARAM);
                }
                alarm.put("ringing", false);
                return done();
            } else if (type == 0x01A4) {
                String sn = str(((NET_CTRL_LOWRATEWPAN_REMOVE) param).szSerialNumber);
                JSONArray wireless = dev.getJSONArray("wireless");
                for (int i = 0; i < wireless.length(); i++) {
                    if (wireless.getString(i).equals(sn)) {
                        wireless.remove(i);
                        return done();
                    }
                }
                return fail(NET_ILLEGAL_PARAM);
            }
        } catch (JSONException e) {
            return fail(NET_UNSUPPORTED);
        }
        return fail(NET_UNSUPPORTED);
    }

    /** Type 5497 pages through the wireless peripherals from nStartIndex, at most nQueryNum at a time. */
    public static synchronized boolean QueryDevState(long lLoginID, int type, Object state, int waittime) {
        JSONObject dev = session(lLoginID);
        if (dev == null) {
            return false;
        }
        JSONArray wireless = dev.optJSONArray("wireless");
        if (type != 5497 || wireless == null) {
            return fail(NET_UNSUPPORTED);
        }
        NET_GET_WIRELESS_DEVICE_STATE query = (NET_GET_WIRELESS_DEVICE_STATE) state;
        int n = Math.min(Math.min(query.nQueryNum, query.pstuDeviceInfo.length), wireless.length() - query.nStartIndex);
        query.nRetQueryNum = Math.max(0, n);
        for (int i = 0; i < query.nRetQueryNum; i++) {
            query.pstuDeviceInfo[i].szSerialNumber = bytes(wireless.optString(query.nStartIndex + i), 32);
        }
        return done();
    }

    /**
     * Type 1 writes the device's alarm-input count ("alarmIn") into the Integer it is handed, as the
     * native SDK does.
     */
    public static synchronized boolean QueryIOControlState(long lLoginID, int type, Object[] pState, Integer nIOCount, int waittime) {
        JSONObject dev = session(lLoginID);
        if (dev == null) {
            return false;
        }
        if (type != 1) {
            return fail(NET_UNSUPPORTED);
        }
        try {
            Field value = Integer.class.getDeclaredField("value");
            value.setAccessible(true);
            value.setInt(nIOCount, dev.optInt("alarmIn"));
        } catch (ReflectiveOperationException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return done();
    }

    public static synchronized boolean GetSmartLockRegisterInfo(long lLoginID, NET_IN_GET_SMART_LOCK_REGISTER_INFO stIn, NET_OUT_GET_SMART_LOCK_REGISTER_INFO stOut, int waittime) {
        JSONArray users = lockUsers(lLoginID, str(stIn.szSerialNumber));
        if (users == null) {
            return false;
        }
        int n = Math.max(0, users.length() - stIn.nOffset);
        stOut.stuRegisterInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO.NET_SMART_LOCK_REGISTER_INFO[n];
        for (int i = 0; i < n; i++) {
            JSONObject user = users.optJSONObject(stIn.nOffset + i);
            stOut.stuRegisterInfo[i] = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO.NET_SMART_LOCK_REGISTER_INFO();
            stOut.stuRegisterInfo[i].szName = bytes(user.optString("name"), 32);
            stOut.stuRegisterInfo[i].emType = user.optInt("type");
        }
        return done();
    }

    public static synchronized boolean SetSmartLockUsername(long lLoginID, NET_IN_SET_SMART_LOCK_USERNAME stIn, NET_OUT_SET_SMART_LOCK_USERNAME stOut, int waittime) {
        JSONArray users = lockUsers(lLoginID, str(stIn.szSerialNumber));
        if (users == null) {
            return false;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user.optString("id").equals(str(stIn.szUserID))) {
                try {
                    user.put("name", str(stIn.szName));
                } catch (JSONException e) {
                    return fail(NET_ILLEGAL_PARAM);
                }
                return done();
            }
        }
        return fail(NET_ILLEGAL_PARAM);
    }

    public static synchronized boolean GetMobilePusherCaps(long lLoginID, NET_IN_GET_MOBILE_PUSHER_CAPS stIn, NET_OUT_GET_MOBILE_PUSHER_CAPS stOut, int waittime) {
        JSONObject caps = pushCaps(lLoginID, null);
        if (caps == null) {
            return false;
        }
        stOut.bEnablePush = caps.optBoolean("bEnablePush");
        stOut.bAddNotification = caps.optBoolean("bAddNotification");
        stOut.bDelNotification = caps.optBoolean("bDelNotification");
        stOut.bSupportPriority = caps.optBoolean("bSupportPriority");
        stOut.bPushEventSchedule = caps.optBoolean("bPushEventSchedule");
        stOut.stuChannelSubscribeEvent.bIsSupportProfileAlarmTransmit = caps.optBoolean("bIsSupportProfileAlarmTransmit");
        stOut.stuChannelSubscribeEvent.bIsSupportCallNoAnswered = caps.optBoolean("bIsSupportCallNoAnswered");
        return done();
    }

    public static synchronized boolean EnablePushMobilePusher(long lLoginID, NET_IN_ENABLE_PUSH_MOBILE_PUSHER stIn, NET_OUT_ENABLE_PUSH_MOBILE_PUSHER stOut, int waittime) {
        JSONObject caps = pushCaps(lLoginID, "bEnablePush");
        if (caps == null) {
            return false;
        }
        try {
            caps.put("enabled", stIn.bEnablePush);
        } catch (JSONException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return done();
    }

    /**
     * Stores the subscription, with its event schedule when one is sent, in the device's
     * "MobilePushNotification" config table, keyed by register id.
     */
    public static synchronized boolean AddMobilePusherNotification(long lLoginID, NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION stIn, NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION stOut, int waittime) {
        if (pushCaps(lLoginID, "bAddNotification") == null) {
            return false;
        }
        try {
            JSONArray subscribes = new JSONArray();
            for (NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION.NET_PUSH_SUBSCRIBE sub : stIn.pstuSubscribes) {
                if (str(sub.szCode).isEmpty()) {
                    return fail(NET_ILLEGAL_PARAM);
                }
                JSONArray indexs = new JSONArray();
                for (int j = 0; j < sub.nChnNum; j++) {
                    indexs.put(sub.nIndexs[j]);
                }
                subscribes.put(new JSONObject().put("Code", str(sub.szCode)).put("SubCode", str(sub.szSubCode)).put("Indexs", indexs));
            }
            JSONArray timeSection = new JSONArray();
            for (int d = 0; stIn.bIsTimeEnable && d < stIn.stuAllEventPushTime.length; d++) {
                JSONArray day = new JSONArray();
                for (NET_TSECT t : stIn.stuAllEventPushTime[d]) {
                    day.put(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", t.bEnable ? 1 : 0,
                            t.iBeginHour, t.iBeginMin, t.iBeginSec, t.iEndHour, t.iEndMin, t.iEndSec));
                }
                timeSection.put(day);
            }
            JSONObject entry = new JSONObject().put("AppID", str(stIn.szAppID)).put("DevID", str(stIn.szDevID))
                    .put("PeriodOfValidity", stIn.nPeriodOfValidity).put("Subscribes", subscribes)
                    .put("TimeEnable", stIn.bIsTimeEnable).put("TimeSection", timeSection);
            table(sessions.get(lLoginID), "MobilePushNotification").put(str(stIn.szRegisterID), entry);
        } catch (JSONException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return done();
    }

    public static synchronized boolean DelMobilePusherNotification(long lLoginID, NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION stIn, NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION stOut, int waittime) {
        if (pushCaps(lLoginID, "bDelNotification") == null) {
            return false;
        }
        try {
            JSONObject table = table(sessions.get(lLoginID), "MobilePushNotification");
            JSONObject entry = table.optJSONObject(str(stIn.szRegisterID));
            if (entry == null || !entry.optString("AppID").equals(str(stIn.szAppID))) {
                return fail(NET_ILLEGAL_PARAM);
            }
            table.remove(str(stIn.szRegisterID));
        } catch (JSONException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return done();
    }

    /**
     * Takes a JSON request ("configManager.setConfig" with a name and a table, or
     * "configManager.deleteConfig" with "Table.key") and writes the JSON answer into outBuf.
     */
    public static synchronized boolean TransmitInfoForWeb(long lLoginID, byte[] inBuf, byte[] outBuf, int waittime) {
        JSONObject dev = session(lLoginID);
        if (dev == null) {
            return false;
        }
        boolean ok = false;
        try {
            JSONObject req = new JSONObject(new String(inBuf, StandardCharsets.UTF_8));
            JSONObject params = req.getJSONObject("params");
            String method = req.optString("method");
            if ("configManager.setConfig".equals(method)) {
                JSONObject values = params.getJSONObject("table");
                JSONObject table = table(dev, params.getString("name"));
                for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                    String key = it.next();
                    table.put(key, values.get(key));
                }
                ok = true;
            } else if ("configManager.deleteConfig".equals(method)) {
                String[] name = params.getString("name").split("\\.", 2);
                JSONObject table = dev.getJSONObject("config").optJSONObject(name[0]);
                ok = name.length == 2 && table != null && table.remove(name[1]) != null;
            }
            byte[] reply = new JSONObject().put("id", req.optInt("id")).put("result", ok).toString().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(reply, 0, outBuf, 0, Math.min(reply.length, outBuf.length - 1));
        } catch (JSONException | NullPointerException e) {
            ok = false;
        }
        return ok ? done() : fail(NET_ILLEGAL_PARAM);
    }

    /**
     * Copies a file the device holds (its "files": path on the device to a data file here) to
     * szFileDst.
     */
    public static synchronized boolean DownloadRemoteFile(long lLoginID, NET_IN_DOWNLOAD_REMOTE_FILE stIn, NET_OUT_DOWNLOAD_REMOTE_FILE stOut, int waittime) {
        JSONObject dev = session(lLoginID);
        JSONObject files = dev == null ? null : dev.optJSONObject("files");
        if (dev == null) {
            return false;
        }
        if (files == null || !files.has(stIn.szFileName)) {
            return fail(NET_ILLEGAL_PARAM);
        }
        try {
            Files.copy(Paths.get(files.optString(stIn.szFileName)), Paths.get(stIn.szFileDst), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return fail(NET_NETWORK_ERROR);
        }
        return done();
    }

    /** Reads the config of a command ("NTP" device-wide on channel -1, "Alarm" per channel) into the struct's fields. */
    public static synchronized boolean GetNewDevConfig(long lLoginID, String szCommand, int nChannelID, Object config, int waittime) {
        JSONObject stored = config(lLoginID, szCommand, nChannelID, config);
        if (stored == null) {
            return false;
        }
        try {
            for (Field f : config.getClass().getFields()) {
                if (stored.has(f.getName())) {
                    f.set(config, f.getType() == boolean.class ? stored.getBoolean(f.getName()) : stored.getInt(f.getName()));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return done();
    }

    public static synchronized boolean SetNewDevConfig(long lLoginID, String szCommand, int nChannelID, Object config, int waittime) {
        JSONObject stored = config(lLoginID, szCommand, nChannelID, config);
        if (stored == null) {
            return false;
        }
        try {
            for (Field f : config.getClass().getFields()) {
                stored.put(f.getName(), f.get(config));
            }
        } catch (JSONException | IllegalAccessException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return done();
    }

    private static JSONObject config(long lLoginID, String command, int channel, Object config) {
        JSONObject dev = session(lLoginID);
        if (dev == null) {
            return null;
        }
        Class<?> type = "NTP".equals(command) ? CFG_NTP_INFO.class : "Alarm".equals(command) ? CFG_ALARMIN_INFO.class : null;
        if (type == null || !type.isInstance(config)) {
            fail(NET_UNSUPPORTED);
            return null;
        }
        Object stored = dev.optJSONObject("config").opt(command);
        if (stored instanceof JSONArray) {
            stored = ((JSONArray) stored).optJSONObject(channel);
        } else if (channel != -1) {
            stored = null;
        }
        if (stored == null) {
            fail(NET_ILLEGAL_PARAM);
        }
        return (JSONObject) stored;
    }

    private static JSONObject session(long lLoginID) {
        JSONObject dev = sessions.get(lLoginID);
        if (dev == null) {
            fail(NET_INVALID_HANDLE);
        }
        return dev;
    }

    private static JSONObject pushCaps(long lLoginID, String needed) {
        JSONObject dev = session(lLoginID);
        JSONObject caps = dev == null ? null : dev.optJSONObject("push");
        if (dev != null && (caps == null || (needed != null && !caps.optBoolean(needed)))) {
            fail(NET_UNSUPPORTED);
            return null;
        }
        return caps;
    }

    private static JSONArray lockUsers(long lLoginID, String sn) {
        JSONObject dev = session(lLoginID);
        JSONObject locks = dev == null ? null : dev.optJSONObject("smartLocks");
        JSONArray users = locks == null ? null : locks.optJSONArray(sn);
        if (dev != null && users == null) {
            fail(NET_ILLEGAL_PARAM);
        }
        return users;
    }

    private static JSONObject table(JSONObject dev, String name) throws JSONException {
        JSONObject config = dev.getJSONObject("config");
        if (!config.has(name)) {
            config.put(name, new JSONObject());
        }
        return config.getJSONObject(name);
    }

    private static long loginFail(int error) {
        lastError = error;
        return 0;
    }

    private static boolean done() {
        lastError = 0;
        return true;
    }

    private static boolean fail(int error) {
        lastError = error;
        return false;
    }

    private static String str(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String s, int size) {
        byte[] b = new byte[size];
        byte[] src = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, b, 0, Math.min(src.length, size - 1));
        return b;
    }
}
