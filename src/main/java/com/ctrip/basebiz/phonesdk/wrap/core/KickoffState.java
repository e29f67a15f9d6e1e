/*
 * Represents a client whose session was kicked off. Hangups and disconnect events use the common
 * helpers, and the disconnect override decides between staying kicked off and returning to logged
 * with a logout.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.PhoneCallInfoVector;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

public class KickoffState extends BaseCallState {

    public KickoffState(PhoneClient mPhoneClient, PhoneSDK phoneSDK) {
        super(mPhoneClient, phoneSDK);
        callState = ClientCallStateEnum.CLIENT_KICKOFF;
        addPhoneEventListener();
    }

    @Override
    public ErrorCodeType hangup(String callId) {
        return commonHandleHangup(callId);
    }

    @Override
    protected void handleDisconnectedEvent(HangupCallEvent event) {
        commonDispatchDisconnectEvent(event);
    }

    @Override
    protected void commonHandleDisconnectEvent(HangupCallEvent event) {
        PhoneCallInfoVector vector = phoneSDK.getAllCallInfo();
        LogWriter.i("commonHandleDisconnectEvent vector = " + vector + ", call info size = " + (vector == null? 0 : vector.size()));
        // When no calls are left, meaning a null or empty list, it stops the timer, moves to
        // logged and starts an asynchronous logout. If any call remains, a fresh KickoffState
        // replaces this one.
        if (vector == null || vector.size() == 0) {
            TimerManager.getInstance().stopTimer();
            updateCallState(createCallState(ClientCallStateEnum.CLIENT_LOGGED));
            mPhoneClient.asyncLogout();
        } else {
            updateCallState(createCallState(ClientCallStateEnum.CLIENT_KICKOFF));
        }
    }
}
