package com.ctrip.basebiz.phonesdk.wrap.event;

import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallEventType;

/**
 * The call was answered (by the far end or by answer()). Always built as ANSWER_CALL.
 */
public class AnswerCallEvent extends AbstractPhoneEvent {

    public AnswerCallEvent() {
        super(CallEventType.ANSWER_CALL);
    }
}
