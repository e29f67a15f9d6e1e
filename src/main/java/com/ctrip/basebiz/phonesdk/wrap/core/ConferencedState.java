/*
 * Conference state: hangup and the media controls (volume, mute, packet count, call quality) go to
 * the base helpers, and a hangup event runs the shared disconnect logic that picks the next state
 * from the SDK's remaining calls. The other actions keep the base ILLEGAL_OPERATION result.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.MediaType;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

public class ConferencedState extends BaseCallState {

    public ConferencedState(PhoneClient callback, PhoneSDK phoneSDK) {
        super(callback, phoneSDK);
        this.callState = ClientCallStateEnum.CLIENT_CONFERENCED;
        addPhoneEventListener();
    }

    @Override protected void handleDisconnectedEvent(HangupCallEvent hangupEvent) {
        commonDispatchDisconnectEvent(hangupEvent);
    }

    @Override public ErrorCodeType hangup(String callIDs) {
        return commonHandleHangup(callIDs);
    }

    /**
     * The helper clamps the volume to 0 to 100 before passing it to the SDK.
     */
    @Override public void setVolume(MediaType mediaType, int volume) {
        commonSetVolume(mediaType, volume);
    }

    @Override public ErrorCodeType setMute(boolean isMute) {
        return commonSetMute(isMute);
    }

    @Override public int getRxPkt() {
        return commonGetRtpPkt();
    }

    @Override public int getVolume(MediaType mediaType) {
        return commonGetVolume(mediaType);
    }

    /**
     * Returns null when the SDK gives an empty dump for the call.
     */
    @Override public CallQuality getCallQuality(String callID) {
        return commonGetCallQuality(callID);
    }
}
