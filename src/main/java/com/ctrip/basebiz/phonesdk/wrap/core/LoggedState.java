/*
 * Represents a logged-in client with no active call. logout destroys the SDK under the shared lock
 * and moves to NOLOGIN, and makeCall uses the common helper. An incoming call event switches to
 * the incoming state before listeners are notified.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.ErrorTypeAndUUID;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.IncomingCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;
import com.ctrip.basebiz.phonesdk.wrap.utils.LogTraceUtils;

public class LoggedState extends BaseCallState {

    public LoggedState(PhoneClient mPhoneClient, PhoneSDK phoneSDK) {
        super(mPhoneClient, phoneSDK);
        callState = ClientCallStateEnum.CLIENT_LOGGED;
        addPhoneEventListener();
    }

    @Override
    public ErrorCodeType logout() {
        synchronized (lock) {
            // If checkState fails, RSN_ERROR_FUNCTION_CODE is returned before any state change or
            // SDK call.
            if (!checkState()) {
                return ErrorCodeType.RSN_ERROR_FUNCTION_CODE;
            }
            // Underway is set before destroy runs, so concurrent actions do not act on the logged
            // state during logout.
            updateCallState(createCallState(ClientCallStateEnum.CLIENT_UNDERWAY));
            LogWriter.i("action registerThread start");
            phoneSDK.registerThread();
            LogWriter.i("action registerThread end");

            LogWriter.i("action logout start");
            // destroy returns only a boolean, which is mapped to SUCCESS or
            // RSN_ERROR_FUNCTION_CODE.
            boolean destroyResult = phoneSDK.destroy();
            LogWriter.i("action logout end; errorCodeType = " + destroyResult);
            if (destroyResult) {
                updateCallState(createCallState(ClientCallStateEnum.CLIENT_NOLOGIN));
                return ErrorCodeType.SUCCESS;
            } else {
                updateCallStateToCurrent();
                return ErrorCodeType.RSN_ERROR_FUNCTION_CODE;
            }
        }
    }

    @Override
    public ErrorTypeAndUUID makeCall(String calledNumber, String callId) {
        return commonMakeCall(calledNumber, callId);
    }

    @Override
    protected void handleIncomingEvent(IncomingCallEvent event) {
        // The state is switched before the trace record and the listener notification are sent.
        updateCallState(createCallState(ClientCallStateEnum.CLIENT_INCOMING));
        LogTraceUtils.commonLogEvent(21, event);
        notifyPhoneEvent(event);
    }
}
