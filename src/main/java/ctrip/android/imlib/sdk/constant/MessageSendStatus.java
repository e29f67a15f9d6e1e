package ctrip.android.imlib.sdk.constant;

/**
 * Send state of an outgoing message. The values match MessageStatus, so a value can be stored
 * in the message table's status column as is.
 */
public enum MessageSendStatus {
    UNKNOWN(0),
    SENDING(1),
    SENT(2),
    TIMEOUT(3),
    ERROR(4),
    SELF_REVOKE(9);

    private final int value;

    MessageSendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageSendStatus statusOfValue(int value) {
        for (MessageSendStatus s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
