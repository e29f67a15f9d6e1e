package com.ctrip.basebiz.phonesdk.wrap.listener;

import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.model.CallStatistics;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ConnectionStatus;

/**
 * What PhoneClient reports to the app: call events, the connection status, a silent audio
 * stream, and the call quality and statistics.
 */
public interface IPhoneEventListener {

    void handleEvent(IPhoneEvent event);

    void onAudioStreamTimeout();

    void onConnectStatusChanged(ConnectionStatus status);

    void reportCallQuality(CallQuality callQuality);

    void reportCallStatistics(CallStatistics callStatistics);
}
