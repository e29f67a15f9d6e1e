package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

/**
 * Types of the call events PhoneClient reports.
 */
public enum CallEventType {
    INCOMING_CALL,
    ANSWER_CALL,
    HANGUP_CALL
}
