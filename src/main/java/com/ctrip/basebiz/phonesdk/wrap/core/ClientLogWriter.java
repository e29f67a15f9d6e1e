package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.AbstractPhoneLogWriter;
import com.ctrip.basebiz.phoneclient.PjsipLogLevel;
import com.ctrip.basebiz.phonesdk.wrap.callback.BasePhoneLogWriter;
import com.ctrip.basebiz.phonesdk.wrap.model.LogInfo;

/**
 * Receives the native SIP library's log lines and hands those within the app writer's level to it.
 */
public class ClientLogWriter extends AbstractPhoneLogWriter {

    private BasePhoneLogWriter logWriter;

    public ClientLogWriter(PjsipLogLevel consoleLogLevel, PjsipLogLevel logFileLevel,
            PjsipLogLevel subLogLevel, String sdCardPath) {
        super(consoleLogLevel, logFileLevel, subLogLevel, sdCardPath);
    }

    public void setLogWriter(BasePhoneLogWriter logWriter) {
        this.logWriter = logWriter;
    }

    @Override
    public void write(PjsipLogLevel logLevel, int pjLogLevel, String pjLogPoint, String info) {
        BasePhoneLogWriter writer = logWriter;
        // PjsipLogLevel FATAL..INFO has the numbers of ClientLogLevel FATAL..INFO; DBG and VERBOSE
        // count as DEBUG.
        int level = Math.min(logLevel.swigValue(), 5);
        if (writer != null && level <= writer.getLevel().getValue()) {
            LogInfo logInfo = new LogInfo();
            logInfo.setLevel(level);
            logInfo.setLogTime(System.currentTimeMillis());
            logInfo.setThreadName(Thread.currentThread().getName());
            logInfo.setThreadId((int) Thread.currentThread().getId());
            logInfo.setMsg(pjLogPoint + " " + info);
            writer.write(logInfo);
        }
    }
}
