package com.mm.device;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named group of channels. The channel map goes from channel id to its "device - channel"
 * label, kept in insertion order; it is never null.
 */
public class DeviceGroup {
	private int id;

	private String name;

	private Map<Integer, String> channelMap = new LinkedHashMap<Integer, String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<Integer, String> getChannelMap() {
		return channelMap;
	}
}
