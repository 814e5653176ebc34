/*
 * Serializable value holder for one device's connection details (address, port as text, login name
 * and password), its display name, preview, playback and device type codes, channel count, uid,
 * feature flags and two key strings. Callers fill it through the setters and read it back through
 * the getters. No method checks or converts a value, so any range rules belong to the code that
 * sets them.
 */
package com.mm.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Device implements Serializable {
	private int id;

	private String ip;

	/**
	 * Kept as a String, not an int, so a caller that needs a number must parse it itself; no
	 * format is checked here.
	 */
	private String port;

	private String uName;

	private String pwd;

	private String deviceName;

	private int previewType;

	private int playbackType;

	private int channelCount;

	private String uid;

	/**
	 * Declared as ArrayList, a serializable class. Serializing a Device whose list holds elements
	 * also needs Channel to be serializable, or Java serialization throws
	 * NotSerializableException.
	 */
	private ArrayList<Channel> channelList;

	private int deviceType;

	private boolean supportPreview;

	private boolean hasVto;

	/**
	 * Separate from deviceType: each has its own accessor pair, and neither is derived from the
	 * other.
	 */
	private int type;

	private boolean alarm;

	/**
	 * Raw byte buffer whose meaningful length is kept apart in gcmBufLength. toString prints the
	 * whole array through Arrays.toString, which yields "null" when no buffer is held.
	 */
	private byte[] gcmBuf;
	private int gcmBufLength;
	private int p2pType;

	private String authKey;

	private String pskKey;

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getPskKey() {
		return pskKey;
	}

	public void setPskKey(String pskKey) {
		this.pskKey = pskKey;
	}

	public int getP2pType() {
		return p2pType;
	}

	public void setP2pType(int p2pType) {
		this.p2pType = p2pType;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setId(int id) {
		this.id = id;

	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setUName(String uName) {
		this.uName = uName;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public void setUid(String uid) {
		this.uid = uid;

	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setSupportPreview(boolean supportPreview) {
		this.supportPreview = supportPreview;
	}

	public void setHasVto(boolean hasVto) {
		this.hasVto = hasVto;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}

	public int getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public String getUName() {
		return uName;
	}

	public String getPwd() {
		return pwd;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getPreviewType() {
		return previewType;
	}

	public int getPlaybackType() {
		return playbackType;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public String getUid() {
		return uid;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public boolean isSupportPreview() {
		return supportPreview;
	}

	public boolean isHasVto() {
		return hasVto;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isAlarm() {
		return alarm;
	}

	@Override
	public String toString() {
		// Builds one line holding every field in declaration order, with the string fields in
		// single quotes. A null string prints as null inside the quotes, and channelList prints
		// through its own toString.
		return "Device{" + "id=" + id + ", ip='" + ip + '\'' + ", port='" + port + '\'' + ", uName='" + uName + '\'' + ", pwd='" + pwd + '\'' + ", deviceName='" + deviceName + '\'' + ", previewType=" + previewType + ", playbackType=" + playbackType + ", channelCount=" + channelCount + ", uid='" + uid + '\'' + ", channelList=" + channelList + ", deviceType=" + deviceType + ", isSupportPreview=" + supportPreview + ", hasVTO=" + hasVto + ", type=" + type + ", isAlarm=" + alarm + ", gcmBuf=" + Arrays.toString(gcmBuf) + ", gcmBufLength=" + gcmBufLength + ", P2PType=" + p2pType + ", authKey='" + authKey + '\'' + ", pskKey='" + pskKey + '\'' + '}';
	}
}
