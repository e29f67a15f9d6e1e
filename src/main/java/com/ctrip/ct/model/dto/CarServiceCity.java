/*
 * Holds a city id, name, search letter and group id, and implements Parcelable so it can be passed
 * through Android Bundles and Intents. writeToParcel writes name, cityID, searchLetter and groupId
 * in that order. The Parcel constructor reads them back in the same order, so changing one without
 * the other scrambles the fields.
 */
package com.ctrip.ct.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class CarServiceCity implements Parcelable {
	private String cityID;
	private String name;
	private String searchLetter;

	/**
	 * Defaults to -1 when no group is set. It is parcelled like the other fields, so it survives a
	 * round trip.
	 */
	private long groupId = -1;

	/**
	 * The Android framework looks up this static CREATOR field to rebuild instances and arrays
	 * from a Parcel.
	 */
	public static final Creator<CarServiceCity> CREATOR = new Creator<CarServiceCity>() {
		@Override
		public CarServiceCity createFromParcel(Parcel in) {
			return new CarServiceCity(in);
		}

		@Override
		public CarServiceCity[] newArray(int size) {
			return new CarServiceCity[size];
		}
	};

	public CarServiceCity() {
	}

	protected CarServiceCity(Parcel in) {
		name = in.readString();
		cityID = in.readString();
		searchLetter = in.readString();
		groupId = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCityID() {
		return cityID;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getSearchLetter() {
		return searchLetter;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSearchLetter(String searchLetter) {
		this.searchLetter = searchLetter;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(cityID);
		dest.writeString(searchLetter);
		dest.writeLong(groupId);
	}
}
