package ctrip.android.imlib.sdk.constant;

/**
 * Types of system messages. The values are the XMPP msgtype codes the server sends them with:
 * 1001 invited into a group, 1002 quit, 1003 kicked, 1004 group settings changed, 1005 group
 * dismissed, 1006 a member's settings changed, 1008 logged in elsewhere, 1021 read mark of a
 * chat, 1022 read mark of a group, 1023 read receipt; CUSTOM is 1007. UNKNOW (-1) is the default
 * for a missing msgtype.
 */
public enum MessageType {
    UNKNOW(-1),
    MUC_INVITE(1001),
    MUC_QUIT(1002),
    MUC_KICK(1003),
    MUC_CONFIG(1004),
    MUC_DIMISS(1005),
    MUC_USER_CONFIG(1006),
    CUSTOM(1007),
    OFFSITE_LOGIN(1008),
    MAM_READ(1021),
    MUC_READ(1022),
    MAM_RECEIPT(1023);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageType typeOfValue(int value) {
        for (MessageType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return UNKNOW;
    }
}
