/*
 * Lists the call states, each with an integer code from 0 to 6. fromValue maps a code to its
 * constant and getValue maps a constant back to its code.
 */
package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

/**
 * 电话状态
 */
public enum ClientCallState {
    INITIALIZATION(0), // 初始化
    ORIGINATED(1), // 初始化状态之后的呼叫状态
    INCOMING(2), // 初始化状态之后的呼入状态
    ALERTING(3), // 对端(主叫)正在振铃
    ANSWERED(4), // 本端(被叫)确认接听
    HELD(5), // 通话呼叫保持
    HANGUP(6); // 通话结束

    /**
     * This code is what fromValue and getValue exchange. fromValue matches codes through an
     * explicit switch, so a new constant also needs a case there, or fromValue will not return it.
     */
    final int nativeInt;

    private ClientCallState(int nativeInt) {
        this.nativeInt = nativeInt;
    }

    /**
     * Values outside 0 to 6 return null, so callers must check the result before use.
     */
    public static ClientCallState fromValue(int value) {
        ClientCallState ccs = null;
        switch (value) {
            case 0:
                ccs = INITIALIZATION;
                break;
            case 1:
                ccs = ORIGINATED;
                break;
            case 2:
                ccs = INCOMING;
                break;
            case 3:
                ccs = ALERTING;
                break;
            case 4:
                ccs = ANSWERED;
                break;
            case 5:
                ccs = HELD;
                break;
            case 6:
                ccs = HANGUP;
                break;
            default:
                ccs = null;
                break;
        }
        return ccs;
    }

    public int getValue() {
        return nativeInt;
    }
}
