/*
 * Holds one city search entry, an int city type, a city string and an int zone, and makes it
 * Parcelable so it can be passed between Android components.
 */
package com.ctrip.ct.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCityBean implements Parcelable{
    private int cityType;
    private String city;
    private int zone;

    public SearchCityBean() {
    }

    /**
     * Reads in the same order writeToParcel writes: int, String, int. Swapping the two int reads
     * would put cityType into zone, with no error raised.
     */
    protected SearchCityBean(Parcel in) {
        cityType = in.readInt();
        city = in.readString();
        zone = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cityType);
        dest.writeString(city);
        dest.writeInt(zone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild entries, or to make arrays of them, from a Parcel.
     */
    public static final Creator<SearchCityBean> CREATOR = new Creator<SearchCityBean>() {
        @Override
        public SearchCityBean createFromParcel(Parcel in) {
            return new SearchCityBean(in);
        }

        @Override
        public SearchCityBean[] newArray(int size) {
            return new SearchCityBean[size];
        }
    };

    public String getCity() {
        return city;
    }

    public int getCityType() {
        return cityType;
    }

    public int getZone() {
        return zone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityType(int cityType) {
        this.cityType = cityType;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }
}
