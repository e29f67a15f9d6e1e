/*
 * Passes each phone SDK log message to this package's LogUtils as a debug entry tagged PhoneSDK.
 * The level goes to BasePhoneLogWriter.
 */
package com.ctrip.ct.corpvoip.android.call.util;

import com.ctrip.basebiz.phonesdk.wrap.callback.BasePhoneLogWriter;
import com.ctrip.basebiz.phonesdk.wrap.model.LogInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientLogLevel;

public class LogWriter extends BasePhoneLogWriter {

    public LogWriter(ClientLogLevel logLevel){
        super(logLevel);
    }

    @Override
    public void write(LogInfo info) {
        LogUtils.d("PhoneSDK", "info = " + info.getMsg());
    }

}
