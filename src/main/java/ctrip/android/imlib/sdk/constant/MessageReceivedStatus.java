/*
 * Maps a received message's read state to int codes 0 to 2. It converts back from an int or a
 * constant name, and unknown input becomes UNREAD.
 */
package ctrip.android.imlib.sdk.constant;

/**
 * 消息接收状态
 */
public enum MessageReceivedStatus {
    /**
     * 未读
     */
    UNREAD(0),
    /**
     * 已读
     */
    READ(1),
    /**
     * 对方撤回
     */
    OTHER_REVOKE(2);
    /**
     * Package-private, so code in this package could reassign a constant's value; getValue returns
     * whatever is held here.
     */
    int _type = 0;

    MessageReceivedStatus(int type) {
        this._type = type;
    }

    /**
     * 获取状态的int值
     *
     * @return 状态int值
     */
    public int getValue() {
        return this._type;
    }

    /**
     * get status from int value
     *
     * @param value int value
     * @return MessageReceivedStatus
     */
    public static MessageReceivedStatus statusOfValue(int value) {
        MessageReceivedStatus MessageStatus;
        switch (value) {
            case 0:
                MessageStatus = UNREAD;
                break;
            case 1:
                MessageStatus = READ;
                break;
            case 2:
                MessageStatus = OTHER_REVOKE;
                break;
            // Unknown codes, for example 3 or -1, are treated as unread.
            default:
                MessageStatus = UNREAD;
                break;
        }
        return MessageStatus;
    }

    public static MessageReceivedStatus statusOfValue(String value) {
        MessageReceivedStatus messageStatus = UNREAD;
        try {
            // Accepts names only, so "READ" gives READ, while "1", "read" or null throw and leave
            // UNREAD.
            messageStatus = MessageReceivedStatus.valueOf(value);
        } catch (Exception e) {

        }
        return messageStatus;
    }
}
