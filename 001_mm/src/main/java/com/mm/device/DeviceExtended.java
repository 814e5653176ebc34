/*
 * Extends Device with alias and location strings and two integer settings, mode and level, which
 * start at 1 and 0 on a new instance until a setter changes them.
 */
package com.mm.device;

public class DeviceExtended extends Device {
	private String alias;

	private String location;

	private int mode = 1;

	private int level = 0;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getLevel() {
		return level;
	}

	public String getAlias() {
		return alias;
	}

	public String getLocation() {
		return location;
	}
}
