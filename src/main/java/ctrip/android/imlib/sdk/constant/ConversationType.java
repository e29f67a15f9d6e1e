/*
 * Conversation kinds with integer codes; typeOfValue turns a code back into its kind by scanning
 * values().
 */
package ctrip.android.imlib.sdk.constant;

public enum ConversationType {
    NORMAL(0),
    CHAT(1),
    GROUP_CHAT(2);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConversationType typeOfValue(int value) {
        for (ConversationType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        // An unmatched code falls back to NORMAL, so 7 reads as NORMAL.
        return NORMAL;
    }
}
