/*
 * Drives one VoIP call on top of SDKManager. It registers itself as the phone event listener and
 * turns SDK events and the results of call, hangup and logout into a CallStatus plus a
 * CallEndReason, which it pushes to registered observers on the UI thread. An outgoing call runs
 * doLogin, then makeCall; an ANSWER_CALL event starts VoIPTimer, whose ticks are relayed through
 * onTime. hangup stops ring and timer, ends the call and logs out. A FINISHED notification tears
 * the engine down through clear(), so the next getInstance builds a fresh engine, while the static
 * end reason stays readable.
 */
package com.ctrip.ct.corpvoip.android.call.voip;

import android.text.TextUtils;
import android.util.Log;

import com.ctrip.basebiz.phonesdk.wrap.callback.ResultCallBack;
import com.ctrip.basebiz.phonesdk.wrap.event.AnswerCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IncomingCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.listener.IPhoneEventListener;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.model.CallStatistics;
import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientResultCode;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ConnectionStatus;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.corpvoip.android.call.manager.CallInfoManager;
import com.ctrip.ct.corpvoip.android.call.manager.SDKManager;
import com.ctrip.ct.corpvoip.android.call.ui.VoIPDialingActivity;
import com.ctrip.ct.corpvoip.android.call.util.ThreadUtils;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 主要功能：
 * 1、UI和逻辑层对接
 * 2、各个模块的协调
 * 3、回调
 * <p/>
 * 状态变化：
 * 1、注册成功
 * 2、注册失败
 * 3、通话中
 * 4、通话结束，其中通话结束还要包括结束的原因
 */
public class VoIPCallEngine implements IPhoneEventListener, VoIPTimer.OnTimeCallback {
    public static final int MIN_CALL_DURATION = 30;
    private static final String TAG = VoIPCallEngine.class.getSimpleName();
    /**
     * Lazily created by getInstance and set back to null by clear, so after a FINISHED
     * notification the next caller gets a new engine with a new listener registration.
     */
    private static VoIPCallEngine instance;
    /**
     * Static, so it outlives clear(): getCallEndReason still reports why the last call ended after
     * the instance is dropped. doLogin and makeCall pass the previous value along unchanged.
     */
    private static VoIPCallStatus.CallEndReason callEndReason = VoIPCallStatus.CallEndReason.NORMAL;
    /**
     * SDK code logged for steps taken locally before any SDK result exists; SDK callbacks log
     * their own result value instead.
     */
    private final int CODE = 99;
    private VoIPCallStatus.CallStatus mCallStatus;
    /**
     * Vector gives synchronized add and remove; notifications iterate it on the UI thread.
     */
    private Vector<VoIPActionObserver> observers = new Vector<>();
    private boolean mute = false;
    private boolean speakerOn = false;
    private SDKManager mSDKManager;
    /**
     * Current call, set on makeCall success, INCOMING_CALL or ANSWER_CALL; hangup reads its call
     * id, and it is null before any call exists.
     */
    private PhoneCallInfo mPhoneCallInfo;
    /**
     * Set only by onAudioStreamTimeout; hangup reads it and resets it to choose
     * CANCEL_WHEN_NET_ERROR over the usual end reasons.
     */
    private boolean audioStreamTimedOut = false;

    /**
     * Registering in the constructor means SDK events reach the engine as soon as getInstance
     * first runs.
     */
    private VoIPCallEngine() {
        mSDKManager = SDKManager.getInstance();
        mSDKManager.addPhoneEventListener(this);
        mCallStatus = VoIPCallStatus.CallStatus.NONE;
    }

    public static VoIPCallStatus.CallEndReason getCallEndReason() {
        return callEndReason;
    }

    public static VoIPCallEngine getInstance() {
        if (instance == null) {
            instance = new VoIPCallEngine();
        }
        return instance;
    }

    /**
     * Queues one trace record on an IO thread with the status text, the SDK code and the calling
     * number, or an empty string when no call or number exists. The number is read when the task
     * runs, not when it is queued.
     */
    private void logStatus(final String code, final int i) {
        ThreadUtils.runOnIO(new Runnable() {
            @Override
            public void run() {
                String number = "";
                if (mPhoneCallInfo != null && !TextUtils.isEmpty(mPhoneCallInfo.getCallingNumber())) {
                    number = mPhoneCallInfo.getCallingNumber();
                }
                Map<String, Object> info = new HashMap<>();
                info.put("SDK_code", i);
                info.put("call_number", number);
                info.put("status", code);
                CtripActionLogUtil.logTrace("corp.VoIP.service", info);
            }
        });
    }

    /**
     * With no observers nothing runs, so a FINISHED status then also skips clear(). Otherwise
     * delivery happens later on the UI thread, after the caller has already updated mCallStatus.
     */
    private void notifyObservers(final PhoneCallInfo callInfo, final VoIPCallStatus.CallStatus status, final VoIPCallStatus.CallEndReason reason) {
        if (observers != null && observers.size() > 0) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (VoIPActionObserver o : observers) {
                        o.notifyCallState(callInfo, status, reason);
                    }
                    // clearing empties the observer list, so it must not happen while iterating it
                    if (status == VoIPCallStatus.CallStatus.FINISHED) {
                        clear();
                    }
                }
            });
        }

    }

    /**
     * A null observer is logged and ignored; adding the same observer twice makes it notified
     * twice.
     */
    public void addObserver(VoIPActionObserver o) {
        if (observers == null || o == null) {
            LogUtil.d(TAG, "addObserver failed" + o + "，" + observers);
            return;
        }
        if (o != null) {
            observers.add(o);
        }
    }

    /**
     * Detaches from the SDK manager, drops every observer and nulls the singleton, leaving
     * callEndReason as it is; this object gets no SDK events afterwards.
     */
    public void clear() {
        mSDKManager.removePhoneEventListener(this);
        mSDKManager.removeManagerListener();
        observers.clear();
        instance = null;
        mCallStatus = VoIPCallStatus.CallStatus.NONE;
    }

    /**
     * LOGIN is set as soon as the request is handed to the SDK, without waiting; the login result
     * goes only to the given listener.
     */
    public void doLogin(String userId, String password, String serverAddress, String transport, SDKManager.ILoginResult listener) {
        logStatus("正在登录", CODE);
        mSDKManager.doLogin(userId, password, serverAddress, transport, listener);
        mCallStatus = VoIPCallStatus.CallStatus.LOGIN;
        notifyObservers(null, VoIPCallStatus.CallStatus.LOGIN, callEndReason);
    }

    /**
     * Reads the shared VoIPTimer, which hangup clears, so the value only reflects the running
     * call.
     */
    public int getCallDuration() {
        return VoIPTimer.instance().getDuration();
    }

    public VoIPCallStatus.CallStatus getCallStatus() {
        return mCallStatus;
    }

    @Override
    public void handleEvent(IPhoneEvent agentEvent) {
        Log.d(TAG, "handleEvent: agentEvent " + agentEvent.getEventType());
        // INCOMING_CALL only stores the call and opens VoIPDialingActivity; it neither changes
        // mCallStatus nor notifies observers.
        switch (agentEvent.getEventType()) {
            case INCOMING_CALL:
                mPhoneCallInfo = ((IncomingCallEvent) agentEvent).getPhoneCallInfo();
                VoIPDialingActivity.start(CorpContextHolder.getContext(), mPhoneCallInfo, false);
                break;
            case ANSWER_CALL:
                mCallStatus = VoIPCallStatus.CallStatus.TALKING;
                mPhoneCallInfo = ((AnswerCallEvent) agentEvent).getPhoneCallInfo();
                // Forcing ANSWERED lets a later reconnect in onConnectStatusChanged report TALKING
                // again.
                mPhoneCallInfo.setCallState(ClientCallState.ANSWERED);
                // This engine is the timer callback, so each tick reaches observers through
                // onTime; the reason sent with TALKING is null.
                VoIPTimer.instance().startCount(this, 1000);
                notifyObservers(mPhoneCallInfo, VoIPCallStatus.CallStatus.TALKING, null);
                break;
            case HANGUP_CALL:
                HangupCallEvent event = (HangupCallEvent) agentEvent;
                // Remote ends map to reasons: NORMAL to THERE_HANGUP, REQUEST_TIMEOUT to
                // CALL_TIMEOUT, BUSY to BUSY, REJECT to DECLINE. Other hangup statuses leave state
                // untouched.
                switch (event.getHangupStatus()) {
                    case NORMAL:
                        mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
                        callEndReason = VoIPCallStatus.CallEndReason.THERE_HANGUP;
                        notifyObservers(mPhoneCallInfo, VoIPCallStatus.CallStatus.FINISHED, callEndReason);
                        break;
                    case REQUEST_TIMEOUT:
                        mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
                        callEndReason = VoIPCallStatus.CallEndReason.CALL_TIMEOUT;
                        notifyObservers(mPhoneCallInfo, VoIPCallStatus.CallStatus.FINISHED, callEndReason);
                        break;
                    case BUSY:
                        mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
                        callEndReason = VoIPCallStatus.CallEndReason.BUSY;
                        notifyObservers(mPhoneCallInfo, VoIPCallStatus.CallStatus.FINISHED, callEndReason);
                        break;
                    case REJECT:
                        mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
                        callEndReason = VoIPCallStatus.CallEndReason.DECLINE;
                        notifyObservers(mPhoneCallInfo, VoIPCallStatus.CallStatus.FINISHED, callEndReason);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The net-error flag is captured and reset first, then ring, speaker and timer stop before the
     * SDK hangup, so no more ticks or audio follow. Logout is requested right after, without
     * waiting for the hangup result.
     */
    public void hangup() {
        logStatus("正在退出通话", CODE);
        final boolean netError = audioStreamTimedOut;
        audioStreamTimedOut = false;
        VoIPRing.instance().stopRing();
        VoIPRing.instance().closeSpeaker();
        VoIPTimer.instance().endCount();
        VoIPTimer.instance().clearDuration();
        // Without a current call FINISHED is reported at once, with INTERRUPT, or
        // CANCEL_WHEN_NET_ERROR after an audio timeout.
        if (mPhoneCallInfo != null) {
            mSDKManager.hangup(mPhoneCallInfo.getCallId(), new ResultCallBack<Object>("") {
                @Override
                public void onResult(Object o, ClientResultCode resultCode, Object extra,
                                     String s) {
                    Log.d(TAG, "hangup onResult=" + resultCode);
                    logStatus("已经退出通话", resultCode.getValue());
                    // On success the call is removed from CallInfoManager by id through a new
                    // PhoneCallInfo holding only that id, and observers receive that object.
                    if (resultCode == ClientResultCode.SUCCESS) {
                        PhoneCallInfo info = new PhoneCallInfo();
                        info.setCallId(mPhoneCallInfo.getCallId());
                        CallInfoManager.getInstance().removeCallInfo(info);
                        mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
                        callEndReason = netError ? VoIPCallStatus.CallEndReason.CANCEL_WHEN_NET_ERROR : VoIPCallStatus.CallEndReason.NORMAL;
                        notifyObservers(info, mCallStatus, callEndReason);
                    } else {
                        // A failed hangup still ends the call for the UI, with HANGUP_FAILED
                        // unless the audio stream had timed out.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
                                callEndReason = netError ? VoIPCallStatus.CallEndReason.CANCEL_WHEN_NET_ERROR : VoIPCallStatus.CallEndReason.HANGUP_FAILED;
                                notifyObservers(mPhoneCallInfo, mCallStatus, callEndReason);
                            }
                        });
                    }
                }
            });
        } else {
            mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
            callEndReason = netError ? VoIPCallStatus.CallEndReason.CANCEL_WHEN_NET_ERROR : VoIPCallStatus.CallEndReason.INTERRUPT;
            notifyObservers(null, mCallStatus, callEndReason);
        }

        //清空数据
        logStatus("正在登出", CODE);
        SDKManager.getInstance().doLoginOut(new ResultCallBack<Void>("") {
            @Override
            public void onResult(Object widget, ClientResultCode statusCode, Void aVoid, String reason) {
                logStatus("已经登出", statusCode.getValue());
                // Only a failed logout is written to the shared flag; success leaves it unchanged.
                if (statusCode != ClientResultCode.SUCCESS) {
                    SDKManager.lastLogoutSuccess = false;
                }
            }
        });
    }

    public boolean isCallMute() {
        return mute;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * CALLING is reported only after the SDK succeeds and the call is stored in mPhoneCallInfo and
     * CallInfoManager; a failure ends with CALL_FAILED, and its FINISHED notification clears the
     * engine.
     */
    public void makeCall(String phoneNumber, String rid) {
        logStatus("正在呼叫", CODE);
        mSDKManager.makeCall(phoneNumber, rid, new ResultCallBack<PhoneCallInfo>("") {
            @Override
            public void onResult(Object widget, ClientResultCode statusCode,
                                 PhoneCallInfo callInfo, String reason) {

                if (statusCode == ClientResultCode.SUCCESS) {
                    Log.d(TAG, "onResult statusCode " + statusCode + ", reason = " + reason);
                    mPhoneCallInfo = callInfo;
                    CallInfoManager.getInstance().addCallInfo(callInfo);
                    mCallStatus = VoIPCallStatus.CallStatus.CALLING;
                    notifyObservers(callInfo, VoIPCallStatus.CallStatus.CALLING, callEndReason);
                } else {
                    Log.d(TAG, "onResult statusCode " + statusCode + ", reason = " + reason);
                    mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
                    callEndReason = VoIPCallStatus.CallEndReason.CALL_FAILED;
                    notifyObservers(callInfo, VoIPCallStatus.CallStatus.FINISHED, callEndReason);
                }
            }
        });
    }

    /**
     * Toggles the local flag and pushes the new value to the SDK; isCallMute returns this flag,
     * not a value read from the SDK.
     */
    public void muteChange() {
        mute = !mute;
        SDKManager.getInstance().setMute(mute);
    }

    @Override
    public void onAudioStreamTimeout() {
        logStatus("语音流超时", CODE);
        // End state and flag are set before hangup, so hangup picks CANCEL_WHEN_NET_ERROR
        // whichever of its branches runs.
        callEndReason = VoIPCallStatus.CallEndReason.CANCEL_WHEN_NET_ERROR;
        mCallStatus = VoIPCallStatus.CallStatus.FINISHED;
        audioStreamTimedOut = true;
        hangup();
    }

    @Override
    public void onConnectStatusChanged(ConnectionStatus connectionStatus) {
        logStatus("尝试重新连接", CODE);
        // CONNECTED resends the state matching the SDK call state, TALKING for ANSWERED and
        // CONNECTING for ALERTING; with no call or another state nothing is sent. CONNECTING is
        // sent even when mPhoneCallInfo is null.
        switch (connectionStatus) {
            case CONNECTED:
                if (mPhoneCallInfo != null) {
                    if (mPhoneCallInfo.getCallState() == ClientCallState.ANSWERED) {
                        notifyObservers(mPhoneCallInfo, VoIPCallStatus.CallStatus.TALKING, callEndReason);
                    } else if (mPhoneCallInfo.getCallState() == ClientCallState.ALERTING) {
                        notifyObservers(mPhoneCallInfo, VoIPCallStatus.CallStatus.CONNECTING, callEndReason);
                    }
                }
                break;
            case CONNECTING:
                notifyObservers(mPhoneCallInfo, VoIPCallStatus.CallStatus.CONNECTING, callEndReason);
                break;
            default:
                //do nothing
                break;
        }
    }

    /**
     * Called by VoIPTimer; each tick is relayed to every observer on the UI thread.
     */
    @Override
    public void onTime(final int time) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (VoIPActionObserver o : observers) {
                    o.notifyCallTimeAction(time);
                }
            }
        });

    }

    /**
     * Null is ignored; removing an observer that is not registered changes nothing.
     */
    public void removeObserver(VoIPActionObserver o) {
        if (observers == null || o == null) {
            return;
        }
        LogUtil.d(TAG, "removeObserver:" + o);
        observers.remove(o);
    }

    @Override
    public void reportCallQuality(CallQuality callQuality) {
        //do nothing
    }

    @Override
    public void reportCallStatistics(CallStatistics callStatistics) {
        //do nothing
    }

    /**
     * Switching through VoIPRing keeps its own speakerOn flag in step, so its 50 ms timer stops
     * forcing the speaker off once the speaker is opened.
     */
    public void speakerChange() {
        Log.d(TAG, "speakerChange: current:" + speakerOn);
        if (speakerOn) {
            VoIPRing.instance().closeSpeaker();
        } else {
            VoIPRing.instance().openSpeaker();
        }
        speakerOn = !speakerOn;
    }

}
