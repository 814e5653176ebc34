/*
 * Holds one alarm message as plain fields with getters and setters. It records which device sent
 * it (sn, deviceName, uid), on which channel, what alarm and when, plus two flags.
 */
package com.mm.device;

/**
 * One row of the messages table: an alarm message received from a device.
 */
public class Message {
	private int id;

	private String sn;

	private String deviceName;

	private String uid;

	/**
	 * An int, so a message whose channel was never set reads 0.
	 */
	private int channelNum;

	private String alarmType;

	/**
	 * Held as text exactly as stored; no time format is applied or checked here.
	 */
	private String alarmTime;

	/**
	 * checked and alarmEnable start false on a new object until a setter changes them.
	 */
	private boolean checked;

	private boolean alarmEnable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isAlarmEnable() {
		return alarmEnable;
	}

	public void setAlarmEnable(boolean alarmEnable) {
		this.alarmEnable = alarmEnable;
	}
}
