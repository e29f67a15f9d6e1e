package com.ctrip.basebiz.phonesdk.wrap.event;

import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallEventType;

/**
 * A call event PhoneClient hands to its listeners.
 */
public interface IPhoneEvent {

    CallEventType getEventType();
}
