package com.ctrip.ct.share;

/**
 * The share channels. Each value is one bit, so a set of channels is a mask (ShareView.shareTypes).
 */
public enum ShareType {
    ShareTypeCancel(0),
    ShareTypeWeixinFriend(1),
    ShareTypeWeixinCircle(1 << 1),
    ShareTypeSinaWeibo(1 << 2),
    ShareTypeQQ(1 << 3),
    ShareTypeSMS(1 << 5),
    ShareTypeEmail(1 << 6),
    ShareTypeCopy(1 << 7),
    ShareTypeOSMore(1 << 8),
    ShareTypeWXWork(1 << 12);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
