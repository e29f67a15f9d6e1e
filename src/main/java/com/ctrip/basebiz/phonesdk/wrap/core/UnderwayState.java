package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

/**
 * Held while an SDK action (login, call, hang-up, hold, ...) runs: every operation is refused until
 * the action sets the next state. It does not listen for events; the state that started the action
 * keeps listening.
 */
public class UnderwayState extends BaseCallState {

    public UnderwayState(PhoneClient phoneClient, PhoneSDK phoneSDK) {
        super(phoneClient, phoneSDK);
        callState = ClientCallStateEnum.CLIENT_UNDERWAY;
    }
}
