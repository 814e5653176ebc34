package com.mm.device;

/**
 * One row of the devicestrategy table: the P2P strategy of a device serial number. The serial
 * number is the row's key, so getId and getSerialNo both give it.
 */
public class DevicePolicy {
	private String sn;

	private int strategy;

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setStrategy(int strategy) {
		this.strategy = strategy;
	}

	public String getId() {
		return sn;
	}

	public String getSerialNo() {
		return sn;
	}

	public int getPolicy() {
		return strategy;
	}
}
