/*
 * Holds one channel row as plain fields. Several fields, such as id, num, favorite, playNum and
 * vto, can be set but not read through this class.
 */
package com.mm.device;

import java.io.Serializable;

/**
 * One row of the channels table.
 */
public class Channel implements Serializable {
	private int id;

	/**
	 * The id of the row of the device that owns this channel.
	 */
	private int deviceId;

	private int num;

	private int favorite;

	private int playNum;

	private String name;

	private int previewNo;

	private boolean vto;

	public void setId(int id) {
		this.id = id;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPreviewNo() {
		return previewNo;
	}

	public void setPreviewNo(int previewNo) {
		this.previewNo = previewNo;
	}

	public void setVto(boolean vto) {
		this.vto = vto;
	}
}
