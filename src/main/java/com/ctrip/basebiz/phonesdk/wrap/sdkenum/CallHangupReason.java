package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

/**
 * Why a call ended, from the SDK's hang-up status or the SIP response code.
 */
public enum CallHangupReason {
    NORMAL,
    BUSY,
    REJECT,
    REQUEST_TIMEOUT,
    CANCEL,
    NOANSWER,
    OFF_LINE,
    FORBIDDEN,
    SERVER_NOSESSION,
    CLIENT_RESPONSES_FAILURE,
    SERVER_RESPONSES_FAILURE,
    HANGUP_STATUS_DESTINATION_RESPONSES_FAILURE,
    OTHER
}
