/*
 * Describes a serializable address result: address text, city, detail, distance and GPS parts,
 * plus nested subAddress entries and a pageEnd flag. getConcatGPS returns the stored concatGPS
 * string when it is non-empty. Otherwise it joins the GPS array with commas each time it is
 * called.
 */
package com.ctrip.ct.model.dto;

import android.text.TextUtils;

import java.io.Serializable;

public class CarServiceAddress implements Serializable {
	private String address;
	private String addressDetail;
	private String city;
	private String cityName;

	private String concatGPS;

	private String detail;
	private String distance;
	private String[] GPS;
	/** Trip addresses carry the trip they come from: its travel and order number. */
	private String travel;
	private String orderNumber;

	/**
	 * Returns "" when GPS is null or has no elements. Otherwise it appends each element followed
	 * by a comma and then trims the final comma. A null element is appended as the text null.
	 */
	private String concatGPS() {
		String concatGPS = "";
		if (GPS != null && GPS.length >= 1) {

			StringBuilder GPSList = new StringBuilder();
			for (String s : GPS) {
				GPSList.append(s).append(",");
			}

			// Drops the trailing separator. For {"31.2","121.5"} the builder holds "31.2,121.5,"
			// and the result is "31.2,121.5".
			concatGPS = GPSList.toString().substring(0, GPSList.length() - 1);
		}
		return concatGPS;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getConcatGPS() {
		// TextUtils.isEmpty treats null and "" alike, so an unset field falls back to joining GPS.
		// The joined result is not stored back, so each call rebuilds it.
		return TextUtils.isEmpty(concatGPS) ? concatGPS() : concatGPS;
	}

	public String getDetail() {
		return detail;
	}

	public String getDistance() {
		return distance;
	}

	public String getTravel() {
		return travel;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String[] getGPS() {
		return GPS;
	}

	public CarServiceAddress[] getSubAddress() {
		return subAddress;
	}

	public boolean isPageEnd() {
		return pageEnd;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setGPS(String[] GPS) {
		this.GPS = GPS;
	}

	public void setPageEnd(boolean pageEnd) {
		this.pageEnd = pageEnd;
	}

	public void setSubAddress(CarServiceAddress[] subAddress) {
		this.subAddress = subAddress;
	}

	/**
	 * pageEnd starts false and subAddress null until their setters run.
	 */
	private boolean pageEnd;
	private CarServiceAddress[] subAddress;
}
