/*
 * Holds a system payload made of a text and a MessageType. It is built by obtain with both, by the
 * protected String constructor with text alone, or from a parcel that holds the text followed by
 * the type's int value.
 */
package ctrip.android.imlib.sdk.model;

import android.os.Parcel;

import ctrip.android.imlib.sdk.constant.MessageType;
import ctrip.android.imlib.sdk.utils.ParcelUtil;

/**
 * The type System message.
 */
public class IMSystemMessage extends IMMessageContent {
    private static final String TAG = "IMTextMessage";

    private String content;
    private MessageType type;

    protected IMSystemMessage() {
    }

    /**
     * Reads the text, then maps the int back through MessageType.typeOfValue; the base
     * defaultExtend is not read.
     */
    public IMSystemMessage(Parcel in) {
        this.setContent(ParcelUtil.readFromParcel(in));
        this.setType(MessageType.typeOfValue(ParcelUtil.readIntFromParcel(in)));
    }

    /**
     * Instantiates a new Im system message.
     *
     * @param content the content
     */
    protected IMSystemMessage(String content) {
        // Leaves type null, so writeToParcel later writes UNKNOW's value for it.
        this.setContent(content);
    }

    /**
     * Obtain im system message.
     *
     * @param content the content
     * @param type    the type
     * @return the im system message
     */
    public static IMSystemMessage obtain(String content, MessageType type) {
        IMSystemMessage imSystemMessage = new IMSystemMessage();
        imSystemMessage.setContent(content);
        imSystemMessage.setType(type);
        return imSystemMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public MessageType getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, content);
        // A null type is written as MessageType.UNKNOW's value, so the reader always finds an int,
        // and a null type comes back as whatever typeOfValue maps that value to.
        ParcelUtil.writeToParcel(dest, getType() == null ? MessageType.UNKNOW.getValue() : getType().getValue());
    }

    public static final Creator<IMSystemMessage> CREATOR = new Creator() {
        public IMSystemMessage createFromParcel(Parcel in) {
            return new IMSystemMessage(in);
        }

        public IMSystemMessage[] newArray(int size) {
            return new IMSystemMessage[size];
        }
    };
}
