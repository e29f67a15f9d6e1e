/*
 * Wraps a single free-form content string as a chat message body and lets it cross Android
 * Parcels. obtain builds one from a string, and CREATOR rebuilds one from a Parcel that carries
 * only that string.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

public class IMCustomMessage extends IMMessageContent {
    public static final Parcelable.Creator<IMCustomMessage> CREATOR =
            new Parcelable.Creator<IMCustomMessage>() {
                @Override
                public IMCustomMessage createFromParcel(Parcel source) {
                    return new IMCustomMessage(source);
                }

                @Override
                public IMCustomMessage[] newArray(int size) {
                    return new IMCustomMessage[size];
                }
            };
    private String content;

    public IMCustomMessage() {

    }

    /**
     * Reads the one field that writeToParcel writes. Any new field needs a matching read and write
     * at the same position in both methods.
     */
    public IMCustomMessage(Parcel in) {
        setContent(ParcelUtil.readFromParcel(in));
    }

    private IMCustomMessage(String content) {
        this.content = content;
    }

    public static IMCustomMessage obtain(String content) {
        return new IMCustomMessage(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, this.content);
    }
}
