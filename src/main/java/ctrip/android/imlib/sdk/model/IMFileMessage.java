/*
 * Describes a file attachment message and moves it through Android Parcels. It holds a display
 * title, a file name, a size stored as a long, a remote URL, a local path and an ext string.
 * Instances come from the public six-argument constructor, from obtain (which passes its arguments
 * straight through), or from a Parcel through CREATOR. The Parcel constructor and writeToParcel
 * share one order: fileTitle, fileName, fileSize, fileUrl, filePath, ext.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

public class IMFileMessage extends IMMessageContent
{
    private String            fileTitle;
    private String            fileName;
    private long              fileSize;
    private String            fileUrl;
    private String            filePath;
    private String            ext;

    public static final Parcelable.Creator<IMFileMessage> CREATOR = new Parcelable.Creator<IMFileMessage>()
                                                                  {

        @Override
        public IMFileMessage createFromParcel(Parcel p)
        {
            return new IMFileMessage(p);
        }

        @Override
        public IMFileMessage[] newArray(int size)
        {
            return new IMFileMessage[size];
        }
    };

    public IMFileMessage()
    {

    }

    /**
     * Protected, so code outside the package rebuilds instances through CREATOR. The reads must
     * match writeToParcel, where fileUrl comes before filePath and fileSize is read with the long
     * reader.
     */
    protected IMFileMessage(Parcel in)
    {
        this.setFileTitle(ParcelUtil.readFromParcel(in));
        this.setFileName(ParcelUtil.readFromParcel(in));
        this.setFileSize(ParcelUtil.readLongFromParcel(in));
        this.setFileUrl(ParcelUtil.readFromParcel(in));
        this.setFilePath(ParcelUtil.readFromParcel(in));
        this.setExt(ParcelUtil.readFromParcel(in));
    }

    /**
     * Takes filePath before fileUrl, the reverse of the Parcel order. Both are Strings, so swapped
     * arguments compile, and callers must mind the positions.
     */
    public IMFileMessage(String fileTitle, String fileName, long fileSize, String filePath, String fileUrl, String ext)
    {
        this.fileTitle = fileTitle;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileUrl = fileUrl;
        this.ext = ext;
    }

    /**
     * Same argument order as the public constructor, filePath then fileUrl.
     */
    public static IMFileMessage obtain(String fileTitle, String fileName, long fileSize, String filePath, String fileUrl,
            String ext)
    {
        return new IMFileMessage(fileTitle, fileName, fileSize, filePath, fileUrl, ext);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getExt()
    {
        return ext;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public String getFileTitle()
    {
        return fileTitle;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setExt(String ext)
    {
        this.ext = ext;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setFileTitle(String fileTitle)
    {
        this.fileTitle = fileTitle;
    }

    public void setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    /**
     * fileSize is written through the long overload, and the read side uses readLongFromParcel for
     * it. Changing its type on one side alone would throw off every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelUtil.writeToParcel(dest, this.fileTitle);
        ParcelUtil.writeToParcel(dest, this.fileName);
        ParcelUtil.writeToParcel(dest, this.fileSize);
        ParcelUtil.writeToParcel(dest, this.fileUrl);
        ParcelUtil.writeToParcel(dest, this.filePath);
        ParcelUtil.writeToParcel(dest, this.ext);
    }
}
