package com.ctrip.basebiz.phonesdk.wrap.model;

import com.ctrip.basebiz.phonesdk.wrap.callback.BasePhoneLogWriter;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientEnvironment;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.UBTModeType;

/**
 * Settings for PhoneClient.login: the SIP proxy (empty to look the SBC servers up) and domain, the
 * jitter buffer, the app's log writer, the trace mode, the environment and the number of silent
 * timer ticks after which the audio stream counts as timed out.
 */
public class ConfigInfo {

    public String proxy;
    public String domain;
    public JitterBufferConfig jbConfig;
    public BasePhoneLogWriter writer;
    public UBTModeType ubtModeType;
    public ClientEnvironment clientEnvironment;
    public int audioStreamTimeout;

    public ConfigInfo(String proxy, String domain, JitterBufferConfig jbConfig, BasePhoneLogWriter writer,
            UBTModeType ubtModeType, ClientEnvironment clientEnvironment, int audioStreamTimeout) {
        this.proxy = proxy;
        this.domain = domain;
        this.jbConfig = jbConfig;
        this.writer = writer;
        this.ubtModeType = ubtModeType;
        this.clientEnvironment = clientEnvironment;
        this.audioStreamTimeout = audioStreamTimeout;
    }

    @Override
    public String toString() {
        return "ConfigInfo{proxy=" + proxy + ", domain=" + domain + ", ubtModeType=" + ubtModeType
                + ", clientEnvironment=" + clientEnvironment + ", audioStreamTimeout=" + audioStreamTimeout + "}";
    }
}
