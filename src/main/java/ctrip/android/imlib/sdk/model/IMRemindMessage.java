/*
 * Holds a reminder payload of three strings: the text, the sender's nickname, and a remind list
 * kept in remindJidList but exposed as getRemindUserList and setRemindUserList. obtain fills all
 * three. writeToParcel and the Parcel constructor share one order: content, nickname, list.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

/**
 * The type Im remind message.
 */
public class IMRemindMessage extends IMMessageContent {
    private static final String TAG = "IMRemindMessage";
    private String content;
    private String senderNickName;
    private String remindJidList;

    protected IMRemindMessage() {
    }

    /**
     * Reads in the order writeToParcel writes; the superclass constructor that runs here is the
     * no-argument one, so defaultExtend is not read from the parcel.
     */
    public IMRemindMessage(Parcel in) {
        this.setContent(ParcelUtil.readFromParcel(in));
        this.setSenderNickName(ParcelUtil.readFromParcel(in));
        this.setRemindUserList(ParcelUtil.readFromParcel(in));
    }

    /**
     * Obtain im remind message.
     *
     * @param content       the content
     * @param nickName      the nick name
     * @param remindUserIds the remind user ids
     * @return the im remind message
     */
    public static IMRemindMessage obtain(String content, String nickName, String remindUserIds) {
        IMRemindMessage imRemindMessage = new IMRemindMessage();
        imRemindMessage.setContent(content);
        imRemindMessage.setSenderNickName(nickName);
        imRemindMessage.setRemindUserList(remindUserIds);
        return imRemindMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns remindJidList as one string exactly as stored; no splitting into ids happens here.
     */
    public String getRemindUserList() {
        return remindJidList;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRemindUserList(String remindJidList) {
        this.remindJidList = remindJidList;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, content);
        ParcelUtil.writeToParcel(dest, senderNickName);
        ParcelUtil.writeToParcel(dest, remindJidList);
    }

    public static final Creator<IMRemindMessage> CREATOR = new Creator<IMRemindMessage>() {
        public IMRemindMessage createFromParcel(Parcel in) {
            return new IMRemindMessage(in);
        }

        public IMRemindMessage[] newArray(int size) {
            return new IMRemindMessage[size];
        }
    };
}
