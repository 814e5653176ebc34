/*
 * Holds one sub-device of an alarm box as plain fields with getters and setters. The string
 * constants let database code name the table's columns in one place.
 */
package com.mm.device;

import java.io.Serializable;

/**
 * One row of the alarmpart table: a sub-device of an alarm box. The constants are the table's
 * column names.
 */
public class AlarmPart implements Serializable {
	public static final String ID = "id";
	/**
	 * Column of boxSn, the serial number of the alarm box that owns this part.
	 */
	public static final String BOX_SN = "alarmboxsn";
	public static final String SN = "sn";
	public static final String NAME = "name";
	/**
	 * The port field is kept in the channelID column.
	 */
	public static final String PORT = "channelID";
	/**
	 * The enabled field is kept in the enable column.
	 */
	public static final String ENABLED = "enable";
	public static final String PART_TYPE = "partType";
	public static final String STATE = "state";
	/**
	 * The data and index fields are kept in assDeviceSn and assChannelID, so these field names do
	 * not match their columns.
	 */
	public static final String DATA = "assDeviceSn";
	public static final String INDEX = "assChannelID";

	/**
	 * id has a setter but no getter in this class.
	 */
	private int id;

	private String boxSn;

	private String sn;

	private String name;

	private boolean enabled;

	private int port;

	private int partType;

	private int state;

	private String data;

	private int index;

	public void setId(int id) {
		this.id = id;
	}

	public String getBoxSn() {
		return boxSn;
	}

	public void setBoxSn(String boxSn) {
		this.boxSn = boxSn;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPartType() {
		return partType;
	}

	public void setPartType(int partType) {
		this.partType = partType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
