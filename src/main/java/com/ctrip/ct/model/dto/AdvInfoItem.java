/*
 * Describes one advertisement entry as plain bean properties: titles, an image URL and a jump URL,
 * a date window, a digest string and display counters. The int fields hasShownCount, interval,
 * showCount and showTime all start at 0 on a fresh item.
 */
package com.ctrip.ct.model.dto;

public class AdvInfoItem {
	private String advBackTitle;

	private String advTitle;
	/**
	 * beginDate, endDate and lastShowDate are raw strings. No format is enforced or parsed here,
	 * so any date comparison falls to the code that reads them.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Stored separately from showCount. No method in this class compares, increments or resets the
	 * two together.
	 */
	private int hasShownCount;
	private String imgUrl;
	private int interval;
	private String jumpUrl;
	private String lastShowDate;
	/**
	 * Stored as given. This class computes no digest and does not compare it with imgUrl.
	 */
	private String md5;
	private int showCount;
	private int showTime;

	public String getAdvBackTitle() {
		return advBackTitle;
	}

	public String getAdvTitle() {
		return advTitle;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getHasShownCount() {
		return hasShownCount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getInterval() {
		return interval;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getLastShowDate() {
		return lastShowDate;
	}

	public String getMd5() {
		return md5;
	}

	public int getShowCount() {
		return showCount;
	}

	public int getShowTime() {
		return showTime;
	}

	public void setAdvBackTitle(String advBackTitle) {
		this.advBackTitle = advBackTitle;
	}

	public void setAdvTitle(String advTitle) {
		this.advTitle = advTitle;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setHasShownCount(int hasShownCount) {
		this.hasShownCount = hasShownCount;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setLastShowDate(String lastShowDate) {
		this.lastShowDate = lastShowDate;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

}
