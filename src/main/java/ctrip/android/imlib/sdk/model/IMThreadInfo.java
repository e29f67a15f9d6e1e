/*
 * Holds a thread's details: an id, a subject, three link strings and an extend string. An instance
 * comes from a database row through create, from a parcel, or from the empty constructor plus
 * setters. On both parcel sides the order is threadId, subject, nativeLink, hybridLink, h5Link,
 * extend.
 */
package ctrip.android.imlib.sdk.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

/**
 * im 会话信息类
 *
 */
public class IMThreadInfo implements Parcelable {

    private String extend;
    private String h5Link;
    private String hybridLink;
    private String nativeLink;
    private String subject;
    private String threadId;

    public IMThreadInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    public IMThreadInfo(Parcel in) {
        this.setThreadId(ParcelUtil.readFromParcel(in));
        this.setSubject(ParcelUtil.readFromParcel(in));
        this.setNativeLink(ParcelUtil.readFromParcel(in));
        this.setHybridLink(ParcelUtil.readFromParcel(in));
        this.setH5Link(ParcelUtil.readFromParcel(in));
        this.setExtend(ParcelUtil.readFromParcel(in));
    }

    /**
     * Reads the cursor's current row by column name, so the caller must position the cursor first;
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the six columns is missing
     * from the query. Fields are assigned directly, with the same effect as the setters.
     */
    public static IMThreadInfo create(Cursor cursor) {
        IMThreadInfo info = new IMThreadInfo();
        // Column thread_id maps to threadId, and native_link, hybrid_link and h5_link below map to
        // the three link fields.
        info.threadId = cursor.getString(cursor.getColumnIndexOrThrow("thread_id"));
        info.subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
        info.nativeLink = cursor.getString(cursor.getColumnIndexOrThrow("native_link"));
        info.hybridLink = cursor.getString(cursor.getColumnIndexOrThrow("hybrid_link"));
        info.h5Link = cursor.getString(cursor.getColumnIndexOrThrow("h5_link"));
        info.extend = cursor.getString(cursor.getColumnIndexOrThrow("extend"));
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExtend() {
        return this.extend;
    }

    public String getH5Link() {
        return this.h5Link;
    }

    public String getHybridLink() {
        return this.hybridLink;
    }

    public String getNativeLink() {
        return this.nativeLink;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getThreadId() {
        return this.threadId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public void setHybridLink(String hybridLink) {
        this.hybridLink = hybridLink;
    }

    public void setNativeLink(String nativeLink) {
        this.nativeLink = nativeLink;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, this.threadId);
        ParcelUtil.writeToParcel(dest, this.subject);
        ParcelUtil.writeToParcel(dest, this.nativeLink);
        ParcelUtil.writeToParcel(dest, this.hybridLink);
        ParcelUtil.writeToParcel(dest, this.h5Link);
        ParcelUtil.writeToParcel(dest, this.extend);
    }

    public static final Creator<IMThreadInfo> CREATOR = new Creator<IMThreadInfo>() {
        public IMThreadInfo createFromParcel(Parcel in) {
            return new IMThreadInfo(in);
        }

        public IMThreadInfo[] newArray(int size) {
            return new IMThreadInfo[size];
        }
    };

}
