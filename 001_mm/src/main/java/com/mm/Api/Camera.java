package com.mm.Api;

/**
 * Base for camera descriptions. Subclasses fill className and define toJsonString. The public
 * fields can be set directly, bypassing the setters.
 */
public abstract class Camera {
	protected String className;
	/**
	 * 1. 设备所属的不同类型CClient
	 */
	public int channel;
	
	public String psk;
	
	public boolean isEncrypt;
	
	public String deviceID;
	
	/**
	 * Stays false until setUseMiniMemory is called.
	 */
	private boolean useMiniMemory = false;
	
	public abstract String toJsonString();
	
	public String getClassName() {
		return className;
	}
	public int getChannel() {
		return channel;
	}
	
	public String getPsk() {
		return psk;
	}
	public boolean isEncrypt() {
		return isEncrypt;
	}
	
	public String getDeviceID() {
		return deviceID;
	}
	public void setUseMiniMemory(boolean useMiniMemory) {
		this.useMiniMemory = useMiniMemory;
	}
	
	public boolean isUseMiniMemory() {
		return useMiniMemory;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public void setPsk(String psk) {
		this.psk = psk;
	}
	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
	
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	
}
