/*
 * Holds the data for an audio chat message and lets it cross Android Parcels. obtain sets title,
 * path, duration, secret and ext, and leaves url, size and fileName for the setters. CREATOR
 * rebuilds an instance from a Parcel through the Parcel constructor. That constructor must read
 * the eight fields in exactly the order writeToParcel writes them: title, fileName, size, secret,
 * path, url, duration, ext.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

public class IMAudioMessage extends IMMessageContent
{

    private String title;
    private String path;
    private int duration;
    private String secret;
    private String ext;
    private String url;
    private long size;
    private String fileName;

    /**
     * The Android framework finds this by its name CREATOR to rebuild instances from a Parcel, so
     * it has to stay public, static and named this way.
     */
    public static final Parcelable.Creator<IMAudioMessage> CREATOR = new Parcelable.Creator<IMAudioMessage>()
    {

        public IMAudioMessage createFromParcel(Parcel p)
        {
            return new IMAudioMessage(p);
        }

        public IMAudioMessage[] newArray(int size)
        {
            return new IMAudioMessage[size];
        }
    };

    public IMAudioMessage()
    {
    }

    /**
     * Reads follow the write sequence of writeToParcel, with the long read for size and the int
     * read for duration at the same positions as their writes. If two reads are swapped, or an int
     * is read where a long was written, the values land in the wrong fields.
     */
    public IMAudioMessage(Parcel in)
    {
        this.setTitle(ParcelUtil.readFromParcel(in));
        this.setFileName(ParcelUtil.readFromParcel(in));
        this.setSize(ParcelUtil.readLongFromParcel(in));
        this.setSecret(ParcelUtil.readFromParcel(in));
        this.setPath(ParcelUtil.readFromParcel(in));
        this.setUrl(ParcelUtil.readFromParcel(in));
        this.setDuration(ParcelUtil.readIntFromParcel(in));
        this.setExt(ParcelUtil.readFromParcel(in));
    }

    /**
     * Private, so outside code goes through obtain. url and fileName stay null and size stays 0
     * until a setter assigns them.
     */
    private IMAudioMessage(String title, String path, int duration, String secret, String ext)
    {
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.secret = secret;
        this.ext = ext;
    }

    public static IMAudioMessage obtain(String title, String path, int duration, String secret, String ext)
    {
        return new IMAudioMessage(title, path, duration, secret, ext);
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written into the Parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getExt()
    {
        return ext;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getPath()
    {
        return path;
    }

    public String getSecret()
    {
        return secret;
    }

    public long getSize()
    {
        return size;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setExt(String ext)
    {
        this.ext = ext;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setSecret(String secret)
    {
        this.secret = secret;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * This write order is the contract with the Parcel constructor. A new field must be appended
     * at the same position in both places. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelUtil.writeToParcel(dest, this.title);
        ParcelUtil.writeToParcel(dest, this.fileName);
        ParcelUtil.writeToParcel(dest, this.size);
        ParcelUtil.writeToParcel(dest, this.secret);
        ParcelUtil.writeToParcel(dest, this.path);
        ParcelUtil.writeToParcel(dest, this.url);
        ParcelUtil.writeToParcel(dest, this.duration);
        ParcelUtil.writeToParcel(dest, this.ext);
    }

}
