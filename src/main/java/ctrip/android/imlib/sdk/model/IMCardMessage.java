/*
 * Carries a card-style chat message and moves it across Android Parcels. It holds a title, content
 * text, an image given as a URL and/or a base64 string, and a click URL. Instances come from the
 * three-argument constructor, from the five-argument constructor (also reached through obtain), or
 * from a Parcel through CREATOR. writeToParcel and the Parcel constructor share one fixed field
 * order: title, content, imageUrl, imageBase64, clickUrl.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

public class IMCardMessage extends IMMessageContent
{

    private String           title;
    private String           content;
    private String           imageUrl;
    private String           imageBase64;
    /**
     * Starts as an empty string, so a card built with the no-argument or three-argument
     * constructor has a non-null click URL. The five-argument and Parcel constructors overwrite it
     * with whatever value they are given.
     */
    private String           clickUrl = "";

    public static final Parcelable.Creator<IMCardMessage> CREATOR = new Parcelable.Creator<IMCardMessage>()
                                                                  {

        @Override
        public IMCardMessage createFromParcel(Parcel p)
        {
            return new IMCardMessage(p);
        }

        @Override
        public IMCardMessage[] newArray(int size)
        {
            return new IMCardMessage[size];
        }
    };

    public IMCardMessage()
    {
    }

    /**
     * Protected, so code outside the package rebuilds cards through CREATOR. The read order must
     * match writeToParcel exactly.
     */
    protected IMCardMessage(Parcel in)
    {
        this.setTitle(ParcelUtil.readFromParcel(in));
        this.setContent(ParcelUtil.readFromParcel(in));
        this.setImageUrl(ParcelUtil.readFromParcel(in));
        this.setImageBase64(ParcelUtil.readFromParcel(in));
        this.setClickUrl(ParcelUtil.readFromParcel(in));
    }

    /**
     * Sets only the three given fields, leaving imageBase64 null and clickUrl at its empty-string
     * default.
     */
    public IMCardMessage(String title, String content, String imageUrl)
    {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    public IMCardMessage(String title, String content, String imageUrl, String clickUrl, String imageBase64)
    {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
        this.imageBase64 = imageBase64;
    }

    /**
     * Passes its arguments straight to the five-argument constructor. Its parameters put clickUrl
     * before imageBase64, the reverse of the field and Parcel order, and both are Strings, so a
     * swap still compiles.
     */
    public static IMCardMessage obtain(String title, String content, String imageUrl, String clickUrl, String imageBase64)
    {
        return new IMCardMessage(title, content, imageUrl, clickUrl, imageBase64);

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getClickUrl()
    {
        return clickUrl;
    }

    public String getContent()
    {
        return content;
    }

    public String getImageBase64()
    {
        return imageBase64;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getTitle()
    {
        return title;
    }

    public void setClickUrl(String clickUrl)
    {
        this.clickUrl = clickUrl;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setImageBase64(String imageBase64)
    {
        this.imageBase64 = imageBase64;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * The field order here must mirror the Parcel constructor. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelUtil.writeToParcel(dest, this.title);
        ParcelUtil.writeToParcel(dest, this.content);
        ParcelUtil.writeToParcel(dest, this.imageUrl);
        ParcelUtil.writeToParcel(dest, this.imageBase64);
        ParcelUtil.writeToParcel(dest, this.clickUrl);
    }

}
