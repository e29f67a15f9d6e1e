package com.ctrip.ct.corpvoip.android.call.voip;

import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;

/**
 * Observer of VoIPCallEngine: the login result, each change of the call state, and the call timer.
 */
public interface VoIPActionObserver {

    void notifyInitState(boolean initState);

    void notifyCallState(PhoneCallInfo phoneCallInfo, VoIPCallStatus.CallStatus status, VoIPCallStatus.CallEndReason endReason);

    void notifyCallTimeAction(int callTime);
}
