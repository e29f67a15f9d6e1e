/*
 * Represents a held call. retrieve resumes it through the SDK inside the shared lock, using an
 * interim UnderwayState, and picks connected or multi-channel from the number of calls the SDK
 * reports. From hold the client may also place a new call, hang up, or read and set volume and
 * call quality through the BaseCallState helpers.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.ErrorTypeAndUUID;
import com.ctrip.basebiz.phoneclient.MediaType;
import com.ctrip.basebiz.phoneclient.PhoneCallInfoVector;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

public class HoldState extends BaseCallState {
    public HoldState(PhoneClient mPhoneClient, PhoneSDK phoneSDK) {
        super(mPhoneClient, phoneSDK);
        callState = ClientCallStateEnum.CLIENT_HOLD;
        addPhoneEventListener();
    }

    @Override
    public ErrorCodeType retrieve(String callId) {
        synchronized (lock) {
            // Switching to underway before the SDK call keeps concurrent actions from acting on
            // the held state while retrieve is running.
            updateCallState(new UnderwayState(mPhoneClient, phoneSDK));
            LogWriter.i("action registerThread start");
            phoneSDK.registerThread();
            LogWriter.i("action registerThread end");
            LogWriter.i("action retrieve start");
            // registerThread is called first on the same thread, matching the order used by every
            // SDK action in these states.
            ErrorCodeType errorCodeType = phoneSDK.retrieve(callId);
            LogWriter.i("action retrieve end; errorCodeType = " + errorCodeType);
            if (errorCodeType == ErrorCodeType.SUCCESS) {
                PhoneCallInfoVector vector = phoneSDK.getAllCallInfo();
                if (vector == null) {
                    return errorCodeType;
                }
                //群呼或会议，通话数>1
                if (vector.size() == 1) {
                    updateCallState(createCallState(ClientCallStateEnum.CLIENT_CONNECTED));
                } else if (vector.size() > 1) {
                    updateCallState(createCallState(ClientCallStateEnum.CLIENT_MULTI_CHANNEL));
                }
            } else {
                // Any non-success code leaves the interim state through updateCallStateToCurrent.
                updateCallStateToCurrent();
            }
            return errorCodeType;
        }
    }

    @Override
    public ErrorTypeAndUUID makeCall(String calledNumber, String callId) {
        return commonMakeCall(calledNumber, callId);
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
    public int getVolume(MediaType type) {
        return commonGetVolume(type);
    }

    @Override
    public void setVolume(MediaType type, int value) {
        commonSetVolume(type, value);
    }

    @Override
    public CallQuality getCallQuality(String callId) {
        return commonGetCallQuality(callId);
    }
}
