/*
 * Holds the settings for a pickup-location screen: a city, a callback name, coordinates, several
 * service URLs, some int codes and a CarServiceDate. The class implements Parcelable, so it can be
 * passed between Android components. writeToParcel flattens the fields into a Parcel, and CREATOR
 * rebuilds the object through the protected Parcel constructor. The Parcel constructor must read
 * values in exactly the order they were written, because a Parcel stores bare values with no field
 * names. The getters and setters only read and write the fields and do no checks.
 */
package com.ctrip.ct.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class PickupLocationBean implements Parcelable{
    private String cityName;
    private String cityID;
    private String callbackFunction;
    private int type;
    /**
     * Coordinates are kept as strings, so nothing here checks that they are numeric or in range;
     * callers parse them.
     */
    private String latitude;
    private String longitude;
    private int site;
    private String searchCityURL;
    private String getAllServiceCityURL;
    private String fuzzySearchURL;
    private String getCompanyAddressURL;
    private String getCityInfoURL;
    private String GE;
    private String pu;
    private int mapType;
    private CarServiceDate date;

    /**
     * Leaves every String and the date null and every int 0, for building the bean with setters or
     * a JSON mapper.
     */
    public PickupLocationBean() {
    }

    /**
     * Reads back values in the order writeToParcel wrote them. If a field is added to one method
     * but not the other, every later value is read into the wrong field, or the read fails.
     */
    protected PickupLocationBean(Parcel in) {
        cityName = in.readString();
        cityID = in.readString();
        callbackFunction = in.readString();
        type = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        site = in.readInt();
        searchCityURL = in.readString();
        getAllServiceCityURL = in.readString();
        fuzzySearchURL = in.readString();
        getCompanyAddressURL = in.readString();
        getCityInfoURL = in.readString();
        GE = in.readString();
        pu = in.readString();
        mapType = in.readInt();
        // A null date written by writeParcelable comes back as null here. CarServiceDate's class
        // loader is passed so that its CREATOR can be found when the object is rebuilt.
        date = in.readParcelable(CarServiceDate.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: 12 strings and 3 ints, with the ints at
        // positions 4, 7 and 15, then the date.
        dest.writeString(cityName);
        dest.writeString(cityID);
        dest.writeString(callbackFunction);
        dest.writeInt(type);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(site);
        dest.writeString(searchCityURL);
        dest.writeString(getAllServiceCityURL);
        dest.writeString(fuzzySearchURL);
        dest.writeString(getCompanyAddressURL);
        dest.writeString(getCityInfoURL);
        dest.writeString(GE);
        dest.writeString(pu);
        dest.writeInt(mapType);
        dest.writeParcelable(date, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by its exact name CREATOR to rebuild instances, and to
     * make arrays of them, when it unpacks a Parcel.
     */
    public static final Creator<PickupLocationBean> CREATOR = new Creator<PickupLocationBean>() {
        @Override
        public PickupLocationBean createFromParcel(Parcel in) {
            return new PickupLocationBean(in);
        }

        @Override
        public PickupLocationBean[] newArray(int size) {
            return new PickupLocationBean[size];
        }
    };

    public String getCallbackFunction() {
        return callbackFunction;
    }

    public String getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public String getFuzzySearchURL() {
        return fuzzySearchURL;
    }

    public String getGE() {
        return GE;
    }

    public String getGetAllServiceCityURL() {
        return getAllServiceCityURL;
    }

    public String getGetCityInfoURL() {
        return getCityInfoURL;
    }

    public String getGetCompanyAddressURL() {
        return getCompanyAddressURL;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public CarServiceDate getDate() {
        return date;
    }

    public int getMapType() {
        return mapType;
    }

    public String getPu() {
        return pu;
    }

    public String getSearchCityURL() {
        return searchCityURL;
    }

    public int getSite() {
        return site;
    }

    public int getType() {
        return type;
    }

    public void setCallbackFunction(String callbackFunction) {
        this.callbackFunction = callbackFunction;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFuzzySearchURL(String fuzzySearchURL) {
        this.fuzzySearchURL = fuzzySearchURL;
    }

    public void setGE(String GE) {
        this.GE = GE;
    }

    public void setGetAllServiceCityURL(String getAllServiceCityURL) {
        this.getAllServiceCityURL = getAllServiceCityURL;
    }

    public void setGetCityInfoURL(String getCityInfoURL) {
        this.getCityInfoURL = getCityInfoURL;
    }

    public void setGetCompanyAddressURL(String getCompanyAddressURL) {
        this.getCompanyAddressURL = getCompanyAddressURL;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setPu(String pu) {
        this.pu = pu;
    }

    public void setSearchCityURL(String searchCityURL) {
        this.searchCityURL = searchCityURL;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setType(int type) {
        this.type = type;
    }
}
