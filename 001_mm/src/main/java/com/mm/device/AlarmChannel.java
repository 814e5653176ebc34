package com.mm.device;

/**
 * One row of the alarmchannel table: an alarm output of a device.
 */
public class AlarmChannel {
	private int id;

	private int did;

	private String name;

	private int num;

	private int state;

	public void setId(int id) {
		this.id = id;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
