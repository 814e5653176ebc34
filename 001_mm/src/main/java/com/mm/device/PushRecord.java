/*
 * Holds one push subscription as plain fields with getters and setters. It ties a channel and
 * device to a subscription type, uid and pushType.
 */
package com.mm.device;

/**
 * One row of the pushs table: a push subscription of a device channel, valid until period.
 */
public class PushRecord {
	private int id;

	private int channelId;

	private int deviceId;

	private String type;

	private String uid;

	/**
	 * Held as a long, unlike the int fields; this class never checks against it, so expiry is left
	 * to callers.
	 */
	private long period;

	private int pushType;

	public void setId(int id) {
		this.id = id;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
}
