/*
 * Carries camera capture settings as one Serializable bean, so a single object can hold the whole
 * set. device, encoding and source start at 0, height and width at 0, allowEdit at false and
 * upload at null.
 */
package com.ctrip.ct.model.dto;

import java.io.Serializable;

public class CameraOption implements Serializable {

	private int device = 0;
	private int encoding = 0;
	private int height;
	/**
	 * Starts at 40 when the caller never sets it. setQuality overwrites it with no clamping, so
	 * any int, including negatives, is kept.
	 */
	private int quality = 40;
	private int source = 0;
	private String upload;
	private int width;

	private boolean allowEdit;

	public int getDevice() {
		return device;
	}

	public int getEncoding() {
		return encoding;
	}

	public int getHeight() {
		return height;
	}

	public int getQuality() {
		return quality;
	}

	public int getSource() {
		return source;
	}

	public String getUpload() {
		return upload;
	}

	public int getWidth() {
		return width;
	}

	public boolean isAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
}
