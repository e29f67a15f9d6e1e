/*
 * Parcelable holder for an image-pick request: a count, an upload string and a tip. Android writes
 * it with writeToParcel and rebuilds it through CREATOR, which calls the protected Parcel
 * constructor. The public no-argument constructor leaves count at 0 and both strings null.
 */
package com.ctrip.ct.imageloader.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiImagePickDto implements Parcelable {
    private int count;

    private String upload;

    private String tip;

    public MultiImagePickDto(){

    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getUpload() {
        return this.upload;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return this.tip;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (upload, count, tip) must match the read order in the Parcel
        // constructor; swapping them would put values in the wrong fields.
        dest.writeString(this.upload);
        dest.writeInt(this.count);
        dest.writeString(this.tip);
    }

    protected MultiImagePickDto(Parcel in) {
        this.upload = in.readString();
        this.count = in.readInt();
        this.tip = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<MultiImagePickDto> CREATOR = new Parcelable.Creator<MultiImagePickDto>() {
        @Override
        public MultiImagePickDto createFromParcel(Parcel source) {
            return new MultiImagePickDto(source);
        }

        @Override
        public MultiImagePickDto[] newArray(int size) {
            return new MultiImagePickDto[size];
        }
    };
}
