package com.mm.device;

/**
 * One row of the doordetail table: the details of a door station (type 1 device). A
 * DeviceExtended's mode, level, location and alias are kept in its subscribe, soundonly, roomno
 * and showroomno columns.
 */
public class CameraInfo {
	private int deviceId;

	private int subscribe;

	private int soundOnly;

	private String roomNo;

	private String showRoomNo;

	public CameraInfo() {
	}

	public CameraInfo(int deviceId, int mode, int level, String alias, String location) {
		this.deviceId = deviceId;
		this.subscribe = mode;
		this.soundOnly = level;
		this.showRoomNo = alias;
		this.roomNo = location;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public int getSoundOnly() {
		return soundOnly;
	}

	public void setSoundOnly(int soundOnly) {
		this.soundOnly = soundOnly;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getShowRoomNo() {
		return showRoomNo;
	}

	public void setShowRoomNo(String showRoomNo) {
		this.showRoomNo = showRoomNo;
	}

	public int getMode() {
		return subscribe;
	}

	public int getLevel() {
		return soundOnly;
	}

	public String getAlias() {
		return showRoomNo;
	}

	public String getLocation() {
		return roomNo;
	}
}
