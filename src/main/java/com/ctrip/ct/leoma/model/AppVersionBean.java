/*
 * Holds one app-version record (force-update flag, download URL, version text and info text) and
 * makes it Parcelable so it can be passed through Android Parcels. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order. CREATOR is the hook Android uses to
 * rebuild instances from a Parcel.
 */
package com.ctrip.ct.leoma.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionBean implements Parcelable{
    private boolean forceUpdate = false;
    private String downloadUrl;
    private String version;
    private String info;

    public AppVersionBean(){}

    protected AppVersionBean(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        forceUpdate = in.readByte() != 0;
        // The reads must match the order in writeToParcel (downloadUrl, version, info). Swapping
        // two writes would silently put values into the wrong fields.
        downloadUrl = in.readString();
        version = in.readString();
        info = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(version);
        dest.writeString(info);
    }

    /**
     * Parcelable requires a static field with this exact name; createFromParcel defers to the
     * protected Parcel constructor.
     */
    public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel in) {
            return new AppVersionBean(in);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getInfo() {
        return info;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AppVersionBean{" +
                "forceUpdate=" + forceUpdate +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", version='" + version + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
