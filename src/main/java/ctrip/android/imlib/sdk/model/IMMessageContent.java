/*
 * Base payload for an IMMessage, carrying one defaultExtend string that is parceled on its own;
 * subclasses add their own fields and replace writeToParcel and the Parcel constructor with their
 * own layouts.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

/**
 * The type Message content.
 */
public class IMMessageContent implements Parcelable {

    private static final String TAG = "IMMessageContent";

    private String defaultExtend;

    /**
     * Protected, so outside this package only subclasses call it.
     */
    protected IMMessageContent() {
    }

    /**
     * Reads the single string that writeToParcel writes; the two must change together.
     */
    public IMMessageContent(Parcel in) {
        this.setDefaultExtend(ParcelUtil.readFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDefaultExtend() {
        return defaultExtend;
    }

    public void setDefaultExtend(String defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, defaultExtend);
    }

    public static final Creator<IMMessageContent> CREATOR = new Creator<IMMessageContent>() {
        public IMMessageContent createFromParcel(Parcel in) {
            return new IMMessageContent(in);
        }

        public IMMessageContent[] newArray(int size) {
            return new IMMessageContent[size];
        }
    };
}
