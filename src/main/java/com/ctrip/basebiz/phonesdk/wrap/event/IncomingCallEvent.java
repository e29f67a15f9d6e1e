package com.ctrip.basebiz.phonesdk.wrap.event;

import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallEventType;

/**
 * A call has come in. Always built as INCOMING_CALL.
 */
public class IncomingCallEvent extends AbstractPhoneEvent {

    public IncomingCallEvent() {
        super(CallEventType.INCOMING_CALL);
    }
}
