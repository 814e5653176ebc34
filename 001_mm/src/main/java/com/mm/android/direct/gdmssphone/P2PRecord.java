/*
 * Holds the figures of one P2P connection: callers fill it through the setters, and toString turns
 * every field into one JSON object. Only commandId, startTime and endTime can be read back one by
 * one.
 */
package com.mm.android.direct.gdmssphone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The figures of one P2P connection to a device channel. toString gives the upload payload, a JSON
 * object of all fields. Start and end time are those of the stream, set by whoever plays it.
 */
public class P2PRecord {
	/**
	 * Int and long fields that are never set stay 0 and are sent as 0.
	 */
	private int previewType;
	/**
	 * String fields that are never set stay null; JSONObject.put with a null value removes the
	 * key, so such a field is left out of the payload instead of being sent as null.
	 */
	private String commandId;
	private int userType;
	private String appVersion;
	private String networkType;
	private String osVersion;
	private String serialNo;
	private int streamType;
	private String sdkVersion;
	private int order;
	private int isDong;
	private long p2pTime;
	private long costTime;
	private long startTime;
	private long endTime;

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public String getCommandId() {
		return commandId;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setIsDong(int isDong) {
		this.isDong = isDong;
	}

	public void setP2PTime(long p2pTime) {
		this.p2pTime = p2pTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getEndTime() {
		return endTime;
	}

	@Override
	public String toString() {
		// A new object is built on each call, so setter calls made after one toString show up in
		// the next.
		JSONObject json = new JSONObject();
		try {
			json.put("commandId", commandId);
			json.put("serialNo", serialNo);
			json.put("previewType", previewType);
			json.put("streamType", streamType);
			json.put("userType", userType);
			json.put("order", order);
			json.put("isDong", isDong);
			json.put("p2pTime", p2pTime);
			json.put("costTime", costTime);
			json.put("startTime", startTime);
			json.put("endTime", endTime);
			json.put("appVersion", appVersion);
			json.put("networkType", networkType);
			json.put("osVersion", osVersion);
			json.put("sdkVersion", sdkVersion);
		} catch (JSONException e) {
			// On a JSONException the object built up to that point is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
