/*
 * Implements the connected-call state. transfer switches to an interim UnderwayState, registers
 * the calling thread with the SDK and runs the transfer. It then either runs the shared disconnect
 * handling or leaves through updateCallStateToCurrent. Hold, hangup, DTMF, mute, packet count,
 * call quality and volume all delegate to BaseCallState common helpers, and disconnect events go
 * to its common dispatcher. The constructor sets the state value and registers the event listener,
 * so each new instance can receive phone events as soon as it exists.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.ErrorTypeAndUUID;
import com.ctrip.basebiz.phoneclient.MediaType;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

public class ConnectedState extends BaseCallState{

    public ConnectedState(PhoneClient mPhoneClient, PhoneSDK phoneSDK) {
        super(mPhoneClient, phoneSDK);
        callState = ClientCallStateEnum.CLIENT_CONNECTED;
        addPhoneEventListener();
    }

    @Override
    public ErrorTypeAndUUID transfer(String calledNumber, String callId,
            String destPartyNumber) {
        // Holding lock makes the underway switch, the SDK call and the final state update a single
        // step with respect to other state actions that use the same lock.
        synchronized (lock) {
            // Entering UnderwayState first means that a second action arriving while the transfer
            // runs sees the interim state rather than connected.
            updateCallState(new UnderwayState(mPhoneClient, phoneSDK));
            LogWriter.i("action registerThread start");
            phoneSDK.registerThread();
            LogWriter.i("action registerThread end");
            LogWriter.i("action transfer start");
            ErrorTypeAndUUID errorCodeType = phoneSDK.transfer(calledNumber, callId, destPartyNumber);
            LogWriter.i("action transfer end; errorCodeType = " + errorCodeType);
            if(errorCodeType != null) {
                LogWriter.i("errorCodeType real = " + errorCodeType.getErrorCodeType());
            }
            // A null result is handled like a failure. On success the local leg is gone, so the
            // same path as a remote hangup runs, with a null event because the SDK sent no hangup
            // event.
            if (errorCodeType != null && errorCodeType.getErrorCodeType() == ErrorCodeType.SUCCESS) {
                commonHandleDisconnectEvent(null);
            } else {
                updateCallStateToCurrent();
            }
            return errorCodeType;
        }
    }

    @Override
    public ErrorCodeType hold(String callId) {
        return commonHold(callId);
    }

    @Override
    public ErrorCodeType hangup(String callId) {
        return commonHandleHangup(callId);
    }

    @Override
    public ErrorCodeType sendDTMF(String dtmf, String callId) {
        return commonSendDTMF(dtmf, callId);
    }

    @Override
    protected void handleDisconnectedEvent(HangupCallEvent event) {
        commonDispatchDisconnectEvent(event);
    }

    @Override
    public ErrorCodeType setMute(boolean muted) {
        return commonSetMute(muted);
    }

    @Override
    public int getRxPkt() {
        return commonGetRtpPkt();
    }

    @Override
    public CallQuality getCallQuality(String callId) {
        return commonGetCallQuality(callId);
    }

    @Override
    public void setVolume(MediaType type, int value) {
        commonSetVolume(type, value);
    }

    @Override
    public int getVolume(MediaType type) {
        return commonGetVolume(type);
    }
}
