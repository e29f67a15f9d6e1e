/*
 * Gender kinds with integer codes from getValue; unlike ConversationType, no lookup from code back
 * to kind.
 */
package ctrip.android.imlib.sdk.constant;

public enum GenderType {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    GenderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
