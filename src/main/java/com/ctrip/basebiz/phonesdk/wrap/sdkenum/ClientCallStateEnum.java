package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

/**
 * The states of PhoneClient's call state machine; UNDERWAY holds while an SDK action runs.
 */
public enum ClientCallStateEnum {
    CLIENT_NOLOGIN,
    CLIENT_LOGGED,
    CLIENT_CALLING,
    CLIENT_INCOMING,
    CLIENT_CONNECTED,
    CLIENT_HOLD,
    CLIENT_CONFERENCED,
    CLIENT_MULTI_CHANNEL,
    CLIENT_DISCONNECT,
    CLIENT_KICKOFF,
    CLIENT_UNDERWAY
}
