/*
 * Holds a list of advertisement items with a time string; the getters and setters hand back and
 * store the same references.
 */
package com.ctrip.ct.model.dto;

import java.util.List;

public class AdvInfo {
	private List<AdvInfoItem> advInfoList;
	private String time;

	public List<AdvInfoItem> getAdvInfoList() {
		return advInfoList;
	}

	public String getTime() {
		return time;
	}

	public void setAdvInfoList(List<AdvInfoItem> advInfoList) {
		this.advInfoList = advInfoList;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
