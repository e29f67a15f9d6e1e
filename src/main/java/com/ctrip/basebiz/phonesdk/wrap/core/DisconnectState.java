/*
 * Represents a call that is disconnecting. Hangups and disconnect events go to the common helpers,
 * and the override below decides whether calls remain or the client goes back to the logged state
 * and logs out.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.PhoneCallInfoVector;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

public class DisconnectState extends BaseCallState {
    public DisconnectState(PhoneClient mPhoneClient, PhoneSDK phoneSDK) {
        super(mPhoneClient, phoneSDK);
        callState = ClientCallStateEnum.CLIENT_DISCONNECT;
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
        // The SDK's list of all calls decides the next state. Any remaining entry keeps a fresh
        // DisconnectState. A null or empty list stops the call timer, moves to logged and starts
        // an asynchronous logout.
        PhoneCallInfoVector vector = phoneSDK.getAllCallInfo();
        LogWriter.i("commonHandleDisconnectEvent vector = " + vector + ", call info size = " + (vector == null? 0 : vector.size()));
        if (vector != null && vector.size() != 0) {
            updateCallState(createCallState(ClientCallStateEnum.CLIENT_DISCONNECT));
        } else {
            TimerManager.getInstance().stopTimer();
            updateCallState(createCallState(ClientCallStateEnum.CLIENT_LOGGED));
            mPhoneClient.asyncLogout();
        }
    }
}
