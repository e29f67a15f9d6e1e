package ctrip.android.imlib.sdk.constant;

/**
 * Play (read) state of an incoming message. The values match MessageStatus (NORMAL, PLAYING,
 * PLAYED), so a value can be stored in the message table's status column as is.
 */
public enum MessagePlayStatus {
    UNPLAY(0),
    PLAYING(6),
    PLAY(7);

    private final int value;

    MessagePlayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessagePlayStatus statusOfValue(int value) {
        for (MessagePlayStatus s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return UNPLAY;
    }
}
