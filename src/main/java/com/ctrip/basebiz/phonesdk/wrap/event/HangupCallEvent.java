/*
 * Hangup event: the constructor always passes HANGUP_CALL to the base, and the reason and numeric
 * code are filled in afterwards through setters. Until then they read null and 0.
 */
package com.ctrip.basebiz.phonesdk.wrap.event;

import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallEventType;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallHangupReason;

public class HangupCallEvent extends AbstractPhoneEvent {
    private CallHangupReason hangupStatus;
    private int hangupCode;

    public HangupCallEvent() {
        super(CallEventType.HANGUP_CALL);
    }

    public int getHangupCode() {
        return hangupCode;
    }

    public CallHangupReason getHangupStatus() {
        return hangupStatus;
    }

    public void setHangupCode(int hangupCode) {
        this.hangupCode = hangupCode;
    }

    public void setHangupStatus(CallHangupReason hangupStatus) {
        this.hangupStatus = hangupStatus;
    }

    /**
     * Unlike the base toString, prints only the hangup code and reason, leaving out the event type
     * and call info.
     */
    @Override
    public String toString() {
        return "[SDK事件{" +
                "hangupCode=" + hangupCode +
                ", hangupStatus=" + hangupStatus +
                "}]";
    }
}
