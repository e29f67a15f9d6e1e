/*
 * State after an outgoing call has been placed successfully. It starts listening when constructed.
 * An answer moves it to CONNECTED or MULTI_CHANNEL, and a hangup runs the shared disconnect logic.
 * Hangup is its only action; the others keep the base ILLEGAL_OPERATION result.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.PhoneCallInfoVector;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.AnswerCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;
import com.ctrip.basebiz.phonesdk.wrap.utils.LogTraceUtils;

public class CallingState extends BaseCallState {

    public CallingState(PhoneClient callback, PhoneSDK phoneSDK) {
        super(callback, phoneSDK);
        this.callState = ClientCallStateEnum.CLIENT_CALLING;
        addPhoneEventListener();
    }

    /**
     * Starts the call timer, then picks MULTI_CHANNEL if the SDK reports more than one call,
     * otherwise CONNECTED, including when the vector is null. The answer is traced with code 20
     * and passed on after the state change.
     */
    @Override protected void handleConnectedEvent(AnswerCallEvent answerEvent) {
        PhoneCallInfoVector vector = phoneSDK.getAllCallInfo();
        BaseCallState state = null;
        TimerManager.getInstance().startTimer();
        if (vector != null && vector.size() > 1 ) {
            // 多方通话
            state = createCallState(ClientCallStateEnum.CLIENT_MULTI_CHANNEL);
        }
        if (state == null) {
            state = createCallState(ClientCallStateEnum.CLIENT_CONNECTED);
        }
        updateCallState(state);
        LogTraceUtils.commonLogEvent(20, answerEvent);
        notifyPhoneEvent(answerEvent);
    }

    @Override protected void handleDisconnectedEvent(HangupCallEvent hangupEvent) {
        commonDispatchDisconnectEvent(hangupEvent);
    }

    @Override public ErrorCodeType hangup(String callIDs) {
        return commonHandleHangup(callIDs);
    }
}
