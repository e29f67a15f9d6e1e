/*
 * Represents a ringing incoming call. answer runs the SDK answer inside the shared lock under an
 * interim UnderwayState and moves to connected on success. Hangups and disconnect events go to the
 * BaseCallState common helpers.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.ErrorTypeAndUUID;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

public class IncommingState extends BaseCallState {
    public IncommingState(PhoneClient mPhoneClient, PhoneSDK phoneSDK) {
        super(mPhoneClient, phoneSDK);
        callState = ClientCallStateEnum.CLIENT_INCOMING;
        addPhoneEventListener();
    }

    @Override
    public ErrorTypeAndUUID answer() {
        synchronized (lock) {
            // The interim state is set before the SDK call, so concurrent actions see underway
            // while answer is running.
            updateCallState(new UnderwayState(mPhoneClient, phoneSDK));
            LogWriter.i("action registerThread start");
            phoneSDK.registerThread();
            LogWriter.i("action registerThread end");
            LogWriter.i("action answer start");
            ErrorTypeAndUUID errorCodeType = phoneSDK.answer();
            LogWriter.i("action answer end; errorCodeType = " + errorCodeType);
            if (errorCodeType != null) {
                LogWriter.i("errorCodeType real = " + errorCodeType.getErrorCodeType());
                // The call timer starts for any non-null SDK result, before the success check.
                TimerManager.getInstance().startTimer();
                if (errorCodeType.getErrorCodeType() == ErrorCodeType.SUCCESS) {
                    updateCallState(createCallState(ClientCallStateEnum.CLIENT_CONNECTED));
                } else {
                    updateCallStateToCurrent();
                }
            } else {
                updateCallStateToCurrent();
                // A null SDK result is replaced with RSN_SEND_EVENT_ERROR, so callers always
                // receive a non-null result to inspect.
                errorCodeType = new ErrorTypeAndUUID();
                errorCodeType.setErrorCodeType(ErrorCodeType.RSN_SEND_EVENT_ERROR);
            }
            return errorCodeType;
        }
    }

    @Override
    public ErrorCodeType hangup(String callId) {
        return commonHandleHangup(callId);
    }

    @Override
    protected void handleDisconnectedEvent(HangupCallEvent event) {
        commonDispatchDisconnectEvent(event);
    }
}
