/*
 * Maps a message's direction to the stored int codes 0, 1 and 2. It converts back from an int code
 * or from a constant name, and both converters fall back to UNKNOW instead of failing.
 */
package ctrip.android.imlib.sdk.constant;

/**
 * 消息的方向
 */

public enum MessageDirection {
    UNKNOW(0),
    SEND(1),
    RECEIVE(2);

    private int _direction = 0;

    MessageDirection(int direction) {
        this._direction = direction;
    }

    /**
     * 获取方向的int值
     *
     * @return 方向int值
     */
    public int getValue() {
        return this._direction;
    }

    /**
     * 根据int表示返回消息方向对象
     *
     * @param direction 消息方向对应的int表示
     * @return 方向对象
     */
    public static MessageDirection directionOfValue(int direction) {
        // Any code other than 1 or 2, for example 0, 3 or -1, yields UNKNOW.
        MessageDirection messageDir = UNKNOW;
        switch (direction) {
            case 1:
                messageDir = SEND;
                break;
            case 2:
                messageDir = RECEIVE;
                break;
            default:
                break;
        }
        return messageDir;
    }

    /**
     * 根据对应名字转换成对应的方向对象
     *
     * @param name 对应的名字
     * @return 方向对象
     */
    public static MessageDirection directionFromValue(String name) {
        MessageDirection messageDir = UNKNOW;
        try {
            // valueOf needs the exact constant name, so "SEND" works but "send", "1" or null
            // throws. The empty catch then returns UNKNOW.
            messageDir = MessageDirection.valueOf(name);
        } catch (Exception e) {
        }
        return messageDir;
    }
}
