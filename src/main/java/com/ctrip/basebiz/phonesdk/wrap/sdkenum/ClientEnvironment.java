/*
 * Names the network environment: RELEASE is 0 and DEBUG is 1.
 */
package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

public enum ClientEnvironment {
    RELEASE(0), // 生产网络环境
    DEBUG(1);   // 测试网络环境

    private int type;

    private ClientEnvironment(int type) {
        this.type = type;
    }

    public static ClientEnvironment fromInt(int type) {
        // RELEASE is the fallback, so an unknown code such as 7 also yields RELEASE.
        ClientEnvironment ce = RELEASE;
        for (ClientEnvironment enu : ClientEnvironment.values()) {
            if (enu.toInt() == type) {
                ce = enu;
                break;
            }
        }
        return ce;
    }

    public int toInt() {
        return type;
    }
}
