/*
 * Base event that pairs a CallEventType with the PhoneCallInfo it concerns. Subclasses fix the
 * type in their constructor and add their own fields. The type is set at construction and can be
 * changed later. The call info stays null until setPhoneCallInfo is called.
 */
package com.ctrip.basebiz.phonesdk.wrap.event;

import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallEventType;

public class AbstractPhoneEvent implements IPhoneEvent {
    protected CallEventType eventType;
    protected PhoneCallInfo phoneCallInfo;

    public AbstractPhoneEvent(CallEventType eventType) {
        this.eventType = eventType;
    }

    @Override
    public CallEventType getEventType() {
        return eventType;
    }

    public PhoneCallInfo getPhoneCallInfo() {
        return phoneCallInfo;
    }

    public void setEventType(CallEventType eventType) {
        this.eventType = eventType;
    }

    public void setPhoneCallInfo(PhoneCallInfo phoneCallInfo) {
        this.phoneCallInfo = phoneCallInfo;
    }

    /**
     * Prints both fields, so an event whose call info was never set shows it as null.
     */
    @Override
    public String toString() {
        return "[SDK事件{" +
                "eventType=" + eventType +
                ", phoneCallInfo=" + phoneCallInfo +
                "}]";
    }
}
