/*
 * Empty implementation of VoIPActionObserver, so a listener can extend it and override only the
 * callbacks it needs: init state, call state with end reason, and call time.
 */
package com.ctrip.ct.corpvoip.android.call.voip;

import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;

public class VoIPActionAdapter implements VoIPActionObserver {

    @Override
    public void notifyInitState(boolean initState) {

    }

    @Override
    public void notifyCallState(PhoneCallInfo phoneCallInfo, VoIPCallStatus.CallStatus status, VoIPCallStatus.CallEndReason endReason) {

    }

    @Override
    public void notifyCallTimeAction(int callTime) {

    }
}
