package com.mm.device;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved preview layout: the split count and the ids of the channels shown, stored as
 * comma-separated ids in memorymsg.
 */
public class PreChannel {
	private int split;

	private List<Integer> channelIds = new ArrayList<Integer>();

	public int getSplit() {
		return split;
	}

	public void setSplit(int split) {
		this.split = split;
	}

	public void setChannelIds(List<Integer> channelIds) {
		this.channelIds = channelIds;
	}

	/**
	 * The channel ids joined by commas, e.g. "4,9,12".
	 */
	public String getMemoryMsg() {
		StringBuilder memoryMsg = new StringBuilder();
		for (Integer channelId : channelIds) {
			if (memoryMsg.length() > 0) {
				memoryMsg.append(",");
			}
			memoryMsg.append(channelId);
		}
		return memoryMsg.toString();
	}
}
