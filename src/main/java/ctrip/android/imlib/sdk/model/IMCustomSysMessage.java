/*
 * Holds a custom system message made of a title, an action string, an ext string and an isPresent
 * flag, and carries it through Android Parcels. obtain sets all four fields. The Parcel
 * constructor reads them back in the order writeToParcel writes them: title, action, ext, then the
 * flag.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

public class IMCustomSysMessage extends IMMessageContent
{
    private String      title;
    private String      action;
    private String      ext;
    private boolean     isPresent;

    public static final Parcelable.Creator<IMCustomSysMessage> CREATOR = new Parcelable.Creator<IMCustomSysMessage>()
                                                                       {

        @Override
        public IMCustomSysMessage createFromParcel(Parcel p)
        {
            return new IMCustomSysMessage(p);
        }

        @Override
        public IMCustomSysMessage[] newArray(int size)
        {
            return new IMCustomSysMessage[size];
        }
    };

    public IMCustomSysMessage()
    {
    }

    public IMCustomSysMessage(Parcel in)
    {
        this.setTitle(ParcelUtil.readFromParcel(in));
        this.setAction(ParcelUtil.readFromParcel(in));
        this.setExt(ParcelUtil.readFromParcel(in));
        // The flag crosses the Parcel as an int. writeToParcel sends 1 for true and 0 for false,
        // and only 1 reads back as true.
        this.isPresent = ParcelUtil.readIntFromParcel(in) == 1;
    }

    /**
     * Private, so outside code builds instances through obtain, which sets every field including
     * the flag.
     */
    private IMCustomSysMessage(String title, String action, String ext, boolean isPresent)
    {
        this.title = title;
        this.action = action;
        this.ext = ext;
        this.isPresent = isPresent;
    }

    public static IMCustomSysMessage obtain(String title, String action, String ext, boolean isPresent)
    {
        return new IMCustomSysMessage(title, action, ext, isPresent);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getAction()
    {
        return action;
    }

    public String getExt()
    {
        return ext;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isPresent()
    {
        return isPresent;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setExt(String ext)
    {
        this.ext = ext;
    }

    public void setIsPresent(boolean isPresent)
    {
        this.isPresent = isPresent;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Keep this order matched with the Parcel constructor. flags is unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelUtil.writeToParcel(dest, title);
        ParcelUtil.writeToParcel(dest, action);
        ParcelUtil.writeToParcel(dest, ext);
        // The boolean is written as an int because the read side compares an int against 1.
        ParcelUtil.writeToParcel(dest, isPresent ? 1 : 0);
    }
}
