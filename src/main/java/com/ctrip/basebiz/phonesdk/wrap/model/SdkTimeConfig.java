package com.ctrip.basebiz.phonesdk.wrap.model;

/**
 * Timing of one SBC server: the registration expiry (s), the registration signal timeout (ms) and
 * the TCP keep-alive interval (s, 0 for none). The defaults are the client's own.
 */
public class SdkTimeConfig {

    private int registerExpire = 300;
    private int registerSignalTimeout = 6000;
    private int tcpKeepAliveInterval = 50;

    public int getRegisterExpire() {
        return registerExpire;
    }

    public void setRegisterExpire(int registerExpire) {
        this.registerExpire = registerExpire;
    }

    public int getRegisterSignalTimeout() {
        return registerSignalTimeout;
    }

    public void setRegisterSignalTimeout(int registerSignalTimeout) {
        this.registerSignalTimeout = registerSignalTimeout;
    }

    public int getTcpKeepAliveInterval() {
        return tcpKeepAliveInterval;
    }

    public void setTcpKeepAliveInterval(int tcpKeepAliveInterval) {
        this.tcpKeepAliveInterval = tcpKeepAliveInterval;
    }
}
