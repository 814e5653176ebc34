package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.content.Intent;

import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.control.task.WirelessDeviceListTask;
import com.mm.device.AlarmBox;
import com.mm.device.AlarmPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * What the alarm-box screens share: the box's parts as the device reports them, the alarm switches
 * a push subscription asks for, the change notice the alarm hub reloads on, and the serial of a
 * scanned code.
 */
public class AlarmBoxHelper {
	/** Sent inside the app whenever a box is added, changed or removed. */
	public static final String ACTION_DEVICE_CHANGED = "com.mm.android.direct.alarm.DEVICE_CHANGED";

	/** Each new box gets this many alarm channels (AlarmBoxDetailActivity's next button). */
	static final int ALARM_CHANNELS = 20;

	/**
	 * Reads the box's wireless peripherals through the logged-in handle, as parts of that box: a
	 * part is named by its serial and numbered by its place in the list. Null when the query fails.
	 */
	public static ArrayList<AlarmPart> getAlarmParts(Context context, LoginHandle loginHandle, AlarmBox device) {
		List<NET_WIRELESS_DEVICE_INFO> devices = WirelessDeviceListTask.queryDevices(loginHandle, 20);
		if (devices == null) {
			return null;
		}
		ArrayList<AlarmPart> parts = new ArrayList<AlarmPart>();
		for (int i = 0; i < devices.size(); i++) {
			byte[] sn = devices.get(i).szSerialNumber;
			int length = 0;
			while (length < sn.length && sn[length] != 0) {
				length++;
			}
			AlarmPart part = new AlarmPart();
			part.setBoxSn(device.getIp());
			part.setSn(new String(sn, 0, length));
			part.setName(part.getSn());
			part.setPort(i);
			part.setIndex(i);
			part.setEnabled(true);
			parts.add(part);
		}
		return parts;
	}

	/** The alarms a box pushes: its local alarms on each of its alarm channels. */
	public static HashMap<String, ArrayList<Integer>> createAlarmSwitchMap() {
		ArrayList<Integer> channels = new ArrayList<Integer>();
		for (int i = 0; i < ALARM_CHANNELS; i++) {
			channels.add(i);
		}
		HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
		map.put("AlarmLocal", channels);
		return map;
	}

	/** Tells the alarm hub that the stored boxes changed, so that it reloads its list. */
	public static void notifyDeviceChanged(Context context) {
		Intent intent = new Intent(ACTION_DEVICE_CHANGED);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * The serial in a scanned code: the value of its "SN:" field when it has fields (separated by
	 * commas, semicolons, braces or spaces), else the whole code. Empty for no code.
	 */
	public static String parseSerial(String code) {
		if (code == null) {
			return "";
		}
		for (String field : code.split("[,;{}\\s]+")) {
			if (field.toUpperCase(Locale.US).startsWith("SN:")) {
				return field.substring(3).trim();
			}
		}
		return code.trim();
	}
}
