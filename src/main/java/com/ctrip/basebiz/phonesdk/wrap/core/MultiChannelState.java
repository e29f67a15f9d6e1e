/*
 * Call state for the multi-channel case. Volume, mute, hold, DTMF, quality, hangup and disconnect
 * handling go straight to the shared helpers of BaseCallState. Transfer and conference run under
 * lock: they first set an UnderwayState, then register the calling thread with the SDK, then send
 * the SDK request, and then pick the next state from the result.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.ErrorTypeAndUUID;
import com.ctrip.basebiz.phoneclient.MediaType;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

import java.util.List;

public class MultiChannelState extends BaseCallState  {

	public MultiChannelState(PhoneClient mPhoneClient, PhoneSDK phoneSDK) {
		super(mPhoneClient, phoneSDK);
		// Tags this object as CLIENT_MULTI_CHANNEL, and calls addPhoneEventListener once for each
		// new instance.
		callState = ClientCallStateEnum.CLIENT_MULTI_CHANNEL;
		addPhoneEventListener();
	}

	@Override
	public ErrorCodeType hold(String callId) {
		return commonHold(callId);
	}

	@Override
	public void setVolume(MediaType type, int value) {
		commonSetVolume(type, value);
	}

	@Override
	public int getVolume(MediaType type) {
		return commonGetVolume(type);
	}

	@Override
	public ErrorCodeType setMute(boolean isMute) {
		return commonSetMute(isMute);
	}

	@Override
	public ErrorCodeType transfer(String callId, String number) {
		// Holding lock keeps the UnderwayState switch, the SDK call and the follow-up state change
		// together against other holders of lock. On SUCCESS, commonHandleDisconnectEvent handles
		// the call with no event object. Any other code goes to updateCallStateToCurrent and is
		// returned unchanged.
		synchronized (lock) {
			updateCallState(new UnderwayState(mPhoneClient,
					phoneSDK));
			LogWriter.i("action registerThread start");
			// Every SDK request in this class is preceded by registerThread on the same thread.
			phoneSDK.registerThread();
			LogWriter.i("action registerThread end");
			LogWriter.i("action transfer start");
			ErrorCodeType errorCodeType = phoneSDK.transfer(callId, number);
			LogWriter.i("action transfer end; errorCodeType = " + errorCodeType);

			if (errorCodeType == ErrorCodeType.SUCCESS) {
				commonHandleDisconnectEvent(null);
			} else {
				updateCallStateToCurrent();
			}

			return errorCodeType;
		}
	}

	@Override
	public ErrorTypeAndUUID transfer(String callId, String number, String digit) {
		synchronized (lock) {
			updateCallState(new UnderwayState(mPhoneClient,
					phoneSDK));
			LogWriter.i("action registerThread start");
			phoneSDK.registerThread();
			LogWriter.i("action registerThread end");
			LogWriter.i("action transfer start");
			// the digit argument is forwarded to the SDK
			ErrorTypeAndUUID errorCode = phoneSDK.transfer(callId, number, digit);
			LogWriter.i("action transfer end; errorCodeType = " + errorCode);
			// The SDK may return null here. A null result falls to the else branch below and is
			// returned as null.
			if(errorCode!=null) LogWriter.i("errorCodeType real = " + errorCode.getErrorCodeType());

			if (errorCode!=null &&errorCode.getErrorCodeType() == ErrorCodeType.SUCCESS) {
				commonHandleDisconnectEvent(null);
			} else {
				updateCallStateToCurrent();
			}

			return errorCode;
		}
	}
	@Override
	public ErrorCodeType sendDTMF(String callId, String number) {
		return commonSendDTMF(callId, number);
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
	public ErrorCodeType hangup(String callId) {
		return commonHandleHangup(callId);
	}

	@Override
	protected void handleDisconnectedEvent(HangupCallEvent event) {
		commonDispatchDisconnectEvent(event);
	}

	@Override
	public ErrorCodeType conference(String mainCallGuid, List<String> guids) {
		// Only guids.get(0) is sent, so guids must hold at least one entry, and any further
		// entries are ignored. SUCCESS moves to a CLIENT_CONFERENCED state built by
		// createCallState.
		synchronized (lock) {
			updateCallState(new UnderwayState(mPhoneClient,
					phoneSDK));
			LogWriter.i("action registerThread start");
			phoneSDK.registerThread();
			LogWriter.i("action registerThread end");

			LogWriter.i("action conference start");
			ErrorCodeType errorCodeType = phoneSDK.conference(mainCallGuid, guids.get(0));
			LogWriter.i("action conference end; errorCodeType = " + errorCodeType);

			if (errorCodeType == ErrorCodeType.SUCCESS) {
				updateCallState(createCallState(ClientCallStateEnum.CLIENT_CONFERENCED));
			} else {
				updateCallStateToCurrent();
			}

			return errorCodeType;
		}
	}
	

}
