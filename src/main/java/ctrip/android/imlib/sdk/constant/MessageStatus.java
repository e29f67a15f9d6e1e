/*
 * Maps a message's send and playback state to int codes 0 to 10, in declaration order.
 * statusOfValue turns a stored code back into a constant. For each constant, getValue followed by
 * statusOfValue gives back the same constant. There is no name-based converter here, unlike the
 * other status enums.
 */
package ctrip.android.imlib.sdk.constant;

/**
 * The type Message status.
 */
public enum MessageStatus {
    NORMAL(0),
    /**
     * 正在发送
     */
    SENDING(1),
    /**
     * 发送
     */
    SENT(2),
    /**
     * 接收
     */
    RCV(3),
    /**
     * 错误
     */
    ERROR(4),
    /**
     * 下载中
     */
    DOWNLOADING(5),
    /**
     * 播放中
     */
    PLAYING(6),
    /**
     * 播放完
     */
    PLAYED(7),
    /**
     * 播放撤销
     */
    PLAYCANCELED(8),
    /**
     * 自己撤回
     */
    MINEREVOKE(9),
    /**
     * 对方撤回
     */
    OTHERREVOKE(10);

    /**
     * Package-private, so code in this package could reassign a constant's value; getValue returns
     * whatever is held here.
     */
    int _status = 0;

    MessageStatus(int status) {
        this._status = status;
    }

    /**
     * 获取状态的int值
     *
     * @return 状态int值
     */
    public int getValue() {
        return this._status;
    }

    /**
     * 转换方法(status of value).
     *
     * @param value the value
     * @return the message status
     */
    public static MessageStatus statusOfValue(int value) {
        MessageStatus status;
        // Code 0 has no case of its own; it reaches the default, as do unknown codes such as 11 or
        // -1, and all of them give NORMAL. A new constant needs both a constructor code and a
        // matching case here, or it will decode as NORMAL.
        switch (value) {
            case 1:
                status = SENDING;
                break;
            case 2:
                status = SENT;
                break;
            case 3:
                status = RCV;
                break;
            case 4:
                status = ERROR;
                break;
            case 5:
                status = DOWNLOADING;
                break;
            case 6:
                status = PLAYING;
                break;
            case 7:
                status = PLAYED;
                break;
            case 8:
                status = PLAYCANCELED;
                break;
            case 9:
                status = MINEREVOKE;
                break;
            case 10:
                status = OTHERREVOKE;
                break;
            default:
                status = NORMAL;
                break;
        }
        return status;
    }
}
