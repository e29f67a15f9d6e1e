package com.ctrip.basebiz.phonesdk.wrap.sdkenum;

/**
 * The client's connection to the SIP server.
 */
public enum ConnectionStatus {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    KICKED_OFFLINE
}
