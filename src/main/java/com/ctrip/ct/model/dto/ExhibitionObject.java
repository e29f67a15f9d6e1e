/*
 * Describes a set of pictures for display: picUrls alongside descriptions, the currentIndex in
 * use, an exhibit type, a key, an offset, a public tag, and upload and delete endpoints.
 */
package com.ctrip.ct.model.dto;

import java.util.ArrayList;

public class ExhibitionObject {

	/**
	 * Starts at 0. It is not checked against the size of picUrls when set.
	 */
	private int currentIndex = 0;
	private String deleteApi;
	/**
	 * Starts as an empty list rather than null. The getter returns this same list, so callers who
	 * add to it change this object.
	 */
	private ArrayList<String> descriptions = new ArrayList<>();
	private int exhibitType = 0;
	private String key;
	/**
	 * Each instance builds its own Rect, so two objects share an offset only when setOffset is
	 * given the same one.
	 */
	private Rect offset = new Rect();
	private ArrayList<String> picUrls = new ArrayList<>();
	public String tag;
	private String uploadApi;

	public int getCurrentIndex() {
		return currentIndex;
	}

	public String getDeleteApi() {
		return deleteApi;
	}

	public ArrayList<String> getDescriptions() {
		return descriptions;
	}

	public int getExhibitType() {
		return exhibitType;
	}

	public String getKey() {
		return key;
	}

	public Rect getOffset() {
		return offset;
	}

	public ArrayList<String> getPicUrls() {
		return picUrls;
	}

	public String getUploadApi() {
		return uploadApi;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setDeleteApi(String deleteApi) {
		this.deleteApi = deleteApi;
	}

	public void setDescriptions(ArrayList<String> descriptions) {
		this.descriptions = descriptions;
	}

	public void setExhibitType(int exhibitType) {
		this.exhibitType = exhibitType;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOffset(Rect offset) {
		this.offset = offset;
	}

	public void setPicUrls(ArrayList<String> picUrls) {
		this.picUrls = picUrls;
	}

	public void setUploadApi(String uploadApi) {
		this.uploadApi = uploadApi;
	}

}
