/*
 * Carries the content of a location message and parcels it for Android. The two coordinates are
 * written and read as raw doubles first, then six strings go through ParcelUtil, and CREATOR
 * rebuilds the object from a Parcel. MessageBuilder.creatLocationMessage fills only the
 * coordinates, address and country, so city, poiname, thumburl and ext stay null unless set later.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

/** A location message: coordinates, address and a map thumbnail. */
public class IMLocationMessage extends IMMessageContent {
    public static final Parcelable.Creator<IMLocationMessage> CREATOR = new Parcelable.Creator<IMLocationMessage>() {
        @Override
        public IMLocationMessage createFromParcel(Parcel in) {
            return new IMLocationMessage(in);
        }

        @Override
        public IMLocationMessage[] newArray(int size) {
            return new IMLocationMessage[size];
        }
    };

    /**
     * Longitude, written and read before lat. Keep this pair in the same order on both sides of
     * the parcel.
     */
    private double lng;
    private double lat;
    private String address;
    private String country;
    private String city;
    private String poiname;
    private String thumburl;
    private String ext;

    /**
     * Leaves both coordinates at 0.0, which is a real point. An unset location therefore cannot be
     * told apart by its values from one at 0,0.
     */
    public IMLocationMessage() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public IMLocationMessage(Parcel in) {
        // Read directly with readDouble to match the writeDouble calls in writeToParcel. The
        // string reads that follow depend on these two values being consumed first.
        lng = in.readDouble();
        lat = in.readDouble();
        address = ParcelUtil.readFromParcel(in);
        country = ParcelUtil.readFromParcel(in);
        city = ParcelUtil.readFromParcel(in);
        poiname = ParcelUtil.readFromParcel(in);
        thumburl = ParcelUtil.readFromParcel(in);
        ext = ParcelUtil.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same order as the Parcel constructor: lng, lat, then address, country, city,
        // poiname, thumburl and ext.
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        ParcelUtil.writeToParcel(dest, address);
        ParcelUtil.writeToParcel(dest, country);
        ParcelUtil.writeToParcel(dest, city);
        ParcelUtil.writeToParcel(dest, poiname);
        ParcelUtil.writeToParcel(dest, thumburl);
        ParcelUtil.writeToParcel(dest, ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPoiname() {
        return poiname;
    }

    public void setPoiname(String poiname) {
        this.poiname = poiname;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
