package com.mm.android.direct.door.eventmassage;

import android.content.Context;

import com.mm.device.Device;
import com.mm.device.DeviceDao;
import com.mm.device.Message;
import com.mm.device.MessageDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the push events of the door stations in the message store, where DoorActivity reads them.
 */
public class EventMessageManager {
	private static EventMessageManager instance;

	public static synchronized EventMessageManager getInstance() {
		if (instance == null) {
			instance = new EventMessageManager();
		}
		return instance;
	}

	/**
	 * Records a push event of the door station with that serial number, at the time it arrived,
	 * with the name and uid stored for it. A serial that is no stored door station records nothing.
	 */
	public void handlePushEvent(Context context, String sn) {
		Device device = DeviceDao.getInstance().getDeviceByIp(sn);
		if (device == null || device.getType() != 1) {
			return;
		}
		Message message = new Message();
		message.setSn(sn);
		message.setAlarmTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		message.setDeviceName(device.getDeviceName());
		message.setUid(device.getUid());
		MessageDao.getInstance().insertMessage(message);
	}
}
