package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.company.NetSDK.NET_TSECT;
import com.mm.android.direct.HonViewTouch.R;
import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.PushRecord;
import com.mm.device.PushStore;
import com.mm.model.PushParams;
import com.mm.push.notification.MobilePusherManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's push registration and the messages it received. The token is the push id that
 * DeviceDatabase keeps (prefs "demoDevice"/"pushId"). A subscription made on a device is kept in
 * PushStore, one row per alarm type and channel, valid until its period (milliseconds). Received
 * messages are kept in the prefs "pushMessage" under their storage key, each in the form
 * name::deviceId::channel::alarmType::time::alarmId::pushType::key::read.
 */
public class PushManager {

    private static final String PREFS = "pushConfig";

    private static final String MESSAGES = "pushMessage";

    private static final long DEFAULT_SAVE_DAYS = 7;

    /** The app's own tag on a device; other parts of the app subscribe under their own tags. */
    private static final String APP_TAG = R.class.getPackage().getName().replace(".", "_");

    private static PushManager instance;

    private Context context;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public static PushManager getInstance(Context context) {
        PushManager manager = getInstance();
        manager.prefs(context);
        return manager;
    }

    private SharedPreferences prefs(Context context) {
        this.context = context.getApplicationContext();
        return this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null until DeviceDatabase has made the id.
     */
    public String getDeviceToken(Context context) {
        prefs(context);
        return context.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).getString("pushId", null);
    }

    /**
     * The ids of the devices whose subscription waits to be made again; null if never saved.
     */
    public synchronized ArrayList<Integer> getPendingIds(Context context) {
        String ids = prefs(context).getString("pendingIds", null);
        if (ids == null) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (String id : TextUtils.split(ids, ",")) {
            list.add(Integer.valueOf(id));
        }
        return list;
    }

    public synchronized void savePendingIds(Context context, ArrayList<Integer> ids) {
        prefs(context).edit().putString("pendingIds", TextUtils.join(",", ids)).commit();
    }

    public synchronized void removePendingIds(Context context, ArrayList<Integer> ids) {
        ArrayList<Integer> pending = getPendingIds(context);
        if (pending != null) {
            pending.removeAll(ids);
            savePendingIds(context, pending);
        }
    }

    /**
     * The days the device's last subscription was made for.
     */
    public long getSaveDays(Context context, int deviceId) {
        return prefs(context).getLong("saveDays" + deviceId, DEFAULT_SAVE_DAYS);
    }

    /**
     * The alarm types the device is subscribed to, each with its channels.
     */
    public HashMap<String, ArrayList<Integer>> getChannelMap(int deviceId) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        for (PushRecord record : PushStore.getInstance().listByDevice(deviceId)) {
            ArrayList<Integer> channels = map.get(record.getType());
            if (channels == null) {
                channels = new ArrayList<Integer>();
                map.put(record.getType(), channels);
            }
            channels.add(record.getChannelId());
        }
        return map;
    }

    public boolean subscribe(long handle, String token, long seconds,
                             HashMap<String, ArrayList<Integer>> subscribes, String uid, String name) {
        return updateSubscription(handle, token, APP_TAG, seconds, subscribes, uid, name);
    }

    /**
     * Registers the phone (token) under the tag on the logged-in device for the alarm types and
     * channels given, valid for the seconds given, with the device's event schedule if it has one.
     * The device is the stored one with this uid; its subscription replaces the kept one. An empty
     * map leaves the phone registered for nothing, which is how push is switched off.
     */
    public boolean updateSubscription(long handle, String token, String tag, long seconds,
                                      HashMap<String, ArrayList<Integer>> subscribes, String uid, String name) {
        Device device = DeviceDao.getInstance().getDeviceByUid(uid);
        PushParams params = new PushParams();
        params.registerId = token;
        params.appId = tag;
        params.user = Build.MODEL;
        params.devName = name;
        params.devId = uid;
        params.periodOfValidity = seconds;
        for (Map.Entry<String, ArrayList<Integer>> entry : subscribes.entrySet()) {
            params.subscribes.put(entry.getKey(), new ArrayList<Integer>(entry.getValue()));
        }
        if (device != null) {
            params.allEventPushTime = toPushTime(DeviceDao.getInstance().getPushReceivePeriod(device.getId()));
        }
        if (!MobilePusherManager.getInstance().addNotification(handle, params)) {
            return false;
        }
        if (device != null) {
            long period = System.currentTimeMillis() + seconds * 1000L;
            PushStore.getInstance().deleteByDevice(device.getId());
            for (Map.Entry<String, ArrayList<Integer>> entry : subscribes.entrySet()) {
                for (Integer channel : entry.getValue()) {
                    PushRecord record = new PushRecord();
                    record.setDeviceId(device.getId());
                    record.setChannelId(channel);
                    record.setType(entry.getKey());
                    record.setUid(uid);
                    record.setPeriod(period);
                    PushStore.getInstance().insert(record);
                }
            }
            if (context != null) {
                prefs(context).edit().putLong("saveDays" + device.getId(), seconds / (24L * 3600L)).commit();
            }
        }
        return true;
    }

    /**
     * The schedule kept for a device: 7 days of 6 periods, each "E HH:MM:SS-HH:MM:SS" (E is 1 when
     * the period is on), joined by ";". None kept gives null, which sends no schedule.
     */
    private NET_TSECT[][] toPushTime(String schedule) {
        if (TextUtils.isEmpty(schedule)) {
            return null;
        }
        String[] periods = schedule.split(";");
        NET_TSECT[][] time = new NET_TSECT[7][6];
        for (int i = 0; i < periods.length && i < 42; i++) {
            String[] parts = periods[i].split("[ :-]");
            NET_TSECT section = new NET_TSECT();
            section.bEnable = parts[0].equals("1");
            section.iBeginHour = Integer.parseInt(parts[1]);
            section.iBeginMin = Integer.parseInt(parts[2]);
            section.iBeginSec = Integer.parseInt(parts[3]);
            section.iEndHour = Integer.parseInt(parts[4]);
            section.iEndMin = Integer.parseInt(parts[5]);
            section.iEndSec = Integer.parseInt(parts[6]);
            time[i / 6][i % 6] = section;
        }
        return time;
    }

    /**
     * Stores a message as the push service delivers it:
     * devId::channel::alarmType::time::alarmId::pushType, where devId is the uid the phone
     * registered on the device. A message of a device that is not stored is dropped (false).
     */
    public synchronized boolean addMessage(String text) {
        String[] fields = text.split("::");
        Device device = fields.length < 6 ? null : DeviceDao.getInstance().getDeviceByUid(fields[0]);
        if (device == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int key = prefs.getInt("messageKey", 0) + 1;
        prefs.edit().putInt("messageKey", key).commit();
        String message = device.getDeviceName() + "::" + device.getId() + "::" + fields[1] + "::" + fields[2]
                + "::" + fields[3] + "::" + fields[4] + "::" + fields[5] + "::" + key + "::0";
        context.getSharedPreferences(MESSAGES, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(key), message).commit();
        return true;
    }

    /**
     * The stored messages of a type: "all", "FaceDetection", "VideoMotion", or "other" for the rest.
     */
    public synchronized ArrayList<String> getMessages(String type) {
        ArrayList<String> messages = new ArrayList<String>();
        for (Object message : context.getSharedPreferences(MESSAGES, Context.MODE_PRIVATE).getAll().values()) {
            if (isOfType((String) message, type)) {
                messages.add((String) message);
            }
        }
        return messages;
    }

    public synchronized void clearMessages(String type) {
        SharedPreferences prefs = context.getSharedPreferences(MESSAGES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (isOfType((String) entry.getValue(), type)) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    private boolean isOfType(String message, String type) {
        String alarmType = message.split("::")[3];
        if (type.equals("other")) {
            return !alarmType.equals("FaceDetection") && !alarmType.equals("VideoMotion");
        }
        return type.equals("all") || type.equals(alarmType);
    }
}
