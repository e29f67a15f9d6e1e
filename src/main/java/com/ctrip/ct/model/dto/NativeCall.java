/*
 * Carries a type, a number and a remark, and implements Parcelable so it can move between Android
 * components. writeToParcel writes type, number and remark in that order. The Parcel constructor
 * reads them in the same order, and the two must change together.
 */
package com.ctrip.ct.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class NativeCall implements Parcelable {
	private String type;
	private String number;
	private String remark;

	public static final Creator<NativeCall> CREATOR = new Creator<NativeCall>() {
		@Override
		public NativeCall createFromParcel(Parcel parcel) {
			return new NativeCall(parcel);
		}

		@Override
		public NativeCall[] newArray(int i) {
			return new NativeCall[i];
		}
	};

	protected NativeCall(Parcel in) {
		type = in.readString();
		number = in.readString();
		remark = in.readString();
	}
	/**
	 * Lets callers build an instance field by field through the setters. All three strings start
	 * null.
	 */
	public NativeCall() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getNumber() {
		return number;
	}

	public String getRemark() {
		return remark;
	}

	public String getType() {
		return type;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType(String type) {
		this.type = type;
	}


	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(type);
		parcel.writeString(number);
		parcel.writeString(remark);
	}
}
