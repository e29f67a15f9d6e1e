package ctrip.android.imlib.sdk.model;

import android.os.Parcel;

import ctrip.android.imlib.sdk.utils.ParcelUtil;

/**
 * The type Unsupported message.
 */
public class IMUnSupportMessage extends IMMessageContent {

    private String content;
    private int messageType;

    protected IMUnSupportMessage() {
    }

    /**
     * Reads the content string, then the int type, in the order writeToParcel writes them.
     */
    public IMUnSupportMessage(Parcel in) {
        this.setContent(ParcelUtil.readFromParcel(in));
        this.setMessageType(ParcelUtil.readIntFromParcel(in));
    }

    /**
     * Instantiates a new Im unsupported message.
     *
     * @param content     the content
     * @param messageType the message type
     */
    protected IMUnSupportMessage(String content, int messageType) {
        // messageType is kept as a raw int rather than mapped to a known type, so any value
        // survives a parcel round trip unchanged.
        this.content = content;
        this.messageType = messageType;
    }

    /**
     * Obtain im unsupported message.
     *
     * @param content     the content
     * @param messageType the message type
     * @return the im unsupported message
     */
    public static IMUnSupportMessage obtain(String content, int messageType) {
        // Both values are stored as given. A null content stays null.
        return new IMUnSupportMessage(content, messageType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    /**
     * Gets message type.
     *
     * @return the message type
     */
    public int getMessageType() {
        return messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, getContent());
        ParcelUtil.writeToParcel(dest, getMessageType());
    }

    public static final Creator<IMUnSupportMessage> CREATOR = new Creator<IMUnSupportMessage>() {
        public IMUnSupportMessage createFromParcel(Parcel in) {
            return new IMUnSupportMessage(in);
        }

        public IMUnSupportMessage[] newArray(int size) {
            return new IMUnSupportMessage[size];
        }
    };
}
