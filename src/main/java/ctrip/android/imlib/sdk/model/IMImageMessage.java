/*
 * Carries the content of an image message and lets Android pass it between components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the same eight fields in the same
 * order, and CREATOR rebuilds the object from a Parcel. Each image has a server url and a local
 * path; MessageBuilder fills just one of them, and the thumbnail fields and the base64 text stay
 * unset until a setter is called.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

/** An image message: the image and its thumbnail, each as server url and local path, with the thumbnail size. */
public class IMImageMessage extends IMMessageContent {
    /**
     * Android finds this through the static CREATOR field when unparcelling. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<IMImageMessage> CREATOR = new Parcelable.Creator<IMImageMessage>() {
        @Override
        public IMImageMessage createFromParcel(Parcel in) {
            return new IMImageMessage(in);
        }

        @Override
        public IMImageMessage[] newArray(int size) {
            return new IMImageMessage[size];
        }
    };

    private String imageUrl;
    private String imagePath;
    private String thumbUrl;
    private String thumbPath;
    private int thumbWidth;
    private int thumbHeight;
    private String imageBase64;
    private String ext;

    /**
     * Leaves every field null or 0. MessageBuilder.creatImageMessage uses it and then sets either
     * imageUrl or imagePath.
     */
    public IMImageMessage() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public IMImageMessage(Parcel in) {
        // The order here must match writeToParcel line by line. A Parcel has no field names, so
        // moving or adding a field on only one side shifts every later read onto the wrong value.
        imageUrl = ParcelUtil.readFromParcel(in);
        imagePath = ParcelUtil.readFromParcel(in);
        thumbUrl = ParcelUtil.readFromParcel(in);
        thumbPath = ParcelUtil.readFromParcel(in);
        // The two ints sit between the strings, so they must be read with the int reader at
        // exactly this point in the sequence.
        thumbWidth = ParcelUtil.readIntFromParcel(in);
        thumbHeight = ParcelUtil.readIntFromParcel(in);
        imageBase64 = ParcelUtil.readFromParcel(in);
        ext = ParcelUtil.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, imageUrl);
        ParcelUtil.writeToParcel(dest, imagePath);
        ParcelUtil.writeToParcel(dest, thumbUrl);
        ParcelUtil.writeToParcel(dest, thumbPath);
        ParcelUtil.writeToParcel(dest, thumbWidth);
        ParcelUtil.writeToParcel(dest, thumbHeight);
        ParcelUtil.writeToParcel(dest, imageBase64);
        ParcelUtil.writeToParcel(dest, ext);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
