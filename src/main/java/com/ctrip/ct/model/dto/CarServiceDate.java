package com.ctrip.ct.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The time of a ride as the page gives it ("date" of the pick-up data); the address page asks for
 * the trip addresses of that time.
 */
public class CarServiceDate implements Parcelable {
    private String date;

    public CarServiceDate() {
    }

    protected CarServiceDate(Parcel in) {
        date = in.readString();
    }

    public String getDate() {
        return date;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarServiceDate> CREATOR = new Creator<CarServiceDate>() {
        @Override
        public CarServiceDate createFromParcel(Parcel in) {
            return new CarServiceDate(in);
        }

        @Override
        public CarServiceDate[] newArray(int size) {
            return new CarServiceDate[size];
        }
    };
}
