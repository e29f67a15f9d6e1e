/*
 * Base of a call state machine in which each state object is installed as the client's current
 * state through mPhoneClient.setCallState. Public actions default to logging and returning
 * ILLEGAL_OPERATION, so a subclass overrides only the actions its state allows. Incoming events
 * enter through handleEvent and are routed by type to per-state hooks. On disconnect, all call
 * info is re-read from the SDK and the next state is chosen from the call count and statuses.
 * State-changing actions switch to an UNDERWAY state under lock, call the SDK after
 * registerThread, then install the result state or restore this one. Listener add and remove calls
 * are posted to an executor.
 */
package com.ctrip.basebiz.phonesdk.wrap.core;

import android.text.TextUtils;

import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.ErrorTypeAndUUID;
import com.ctrip.basebiz.phoneclient.MediaType;
import com.ctrip.basebiz.phoneclient.MuteType;
import com.ctrip.basebiz.phoneclient.PhoneCallInfoVector;
import com.ctrip.basebiz.phoneclient.PhoneInfo;
import com.ctrip.basebiz.phoneclient.PhoneSDK;
import com.ctrip.basebiz.phonesdk.wrap.event.AnswerCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IncomingCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.listener.InnerPhoneEventListener;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;
import com.ctrip.basebiz.phonesdk.wrap.utils.CallInfoUtils;
import com.ctrip.basebiz.phonesdk.wrap.utils.ConvertUtils;
import com.ctrip.basebiz.phonesdk.wrap.utils.LogTraceUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BaseCallState implements InnerPhoneEventListener {

    /**
     * Serializes hangup, hold and makeCall on this object; each state instance creates its own
     * lock, so only calls on the same state object exclude each other.
     */
    protected Object lock;

    /**
     * used to countDown wait count
     */
    protected CountDownLatch countDownLatch;

    protected PhoneClient mPhoneClient;

    protected PhoneSDK phoneSDK;

    /**
     * Set by each subclass constructor; it names this state and is what checkState and the
     * transition checks compare against.
     */
    protected ClientCallStateEnum callState;

    public BaseCallState(PhoneClient phoneClient, PhoneSDK phoneSDK) {
        this.mPhoneClient = phoneClient;
        this.phoneSDK = phoneSDK;
        this.lock = new Object();
    }

    /**
     * A null event is logged and dropped. The casts rely on the event class matching its type, and
     * any other type is ignored. The base hooks are empty, so a state that does not override a
     * hook ignores that event.
     */
    @Override public void handleEvent(IPhoneEvent phoneEvent) {
        if (phoneEvent == null) {
            LogWriter.i("enter handleEvent method; event is null");
            return;
        }
        LogWriter.i("enter handleEvent method; current state = " + callState
                + ", phoneEvent = " + phoneEvent.getEventType());
        switch (phoneEvent.getEventType()) {
            case INCOMING_CALL:
                handleIncomingEvent((IncomingCallEvent)phoneEvent);
                break;
            case ANSWER_CALL:
                handleConnectedEvent((AnswerCallEvent)phoneEvent);
                break;
            case HANGUP_CALL:
                handleDisconnectedEvent((HangupCallEvent)phoneEvent);
                break;
            default:
                break;
        }
    }

    // 单独的方法，在子类按需进行
    protected void handleIncomingEvent(IncomingCallEvent incomingEvent) {
    }

    // 仅在 BaseCallState 内使用，由子类的状态决定
    protected void handleConnectedEvent(AnswerCallEvent answerEvent) {
    }

    protected void handleDisconnectedEvent(HangupCallEvent hangupEvent) {
    }

    /**
     * The state is updated before the trace (code 22) and before the client is notified, so the
     * client already holds the new state when the hangup is passed on.
     */
    protected void commonDispatchDisconnectEvent(HangupCallEvent hangupEvent) {
        LogWriter.i("enter commonDispatchDisconnectEvent method");
        commonHandleDisconnectEvent(hangupEvent);
        LogTraceUtils.commonLogEvent(22, hangupEvent);
        notifyPhoneEvent(hangupEvent);
    }

    /**
     * The argument is not read, which is why commonHandleHangup can pass null. The local callState
     * shadows the field and holds the client's current state, which may be UNDERWAY rather than
     * this object. Each transition is skipped when the client already has that state, so no
     * duplicate state object or listener is created.
     */
    protected void commonHandleDisconnectEvent(HangupCallEvent hangupEvent) {
        PhoneCallInfoVector vector = phoneSDK.getAllCallInfo();
        LogWriter.i(
                "commonHandleDisconnectEvent vector = " + vector + ", call info size = " + (vector
                        == null ? 0 : vector.size()));
        BaseCallState callState = mPhoneClient.getCallState();
        // With no calls left, the call timer is stopped and the state returns to LOGGED.
        if (vector == null || vector.size() == 0) {
            // 呼叫全部结束，销毁计时器并转移到 loggedState
            TimerManager.getInstance().stopTimer();
            if (callState.getCallState() != ClientCallStateEnum.CLIENT_LOGGED) {
                BaseCallState loggedState = createCallState(ClientCallStateEnum.CLIENT_LOGGED);
                updateCallState(loggedState);
            }
        } else {
            // With a single call, connected wins over held, and held wins over alerting. A call in
            // any other status only logs and leaves the state unchanged.
            if (vector.size() == 1) {
                if (CallInfoUtils.hasConnecttedCall(vector)) {
                    if (callState.getCallState() != ClientCallStateEnum.CLIENT_CONNECTED) {
                        BaseCallState connectedState = createCallState(
                                ClientCallStateEnum.CLIENT_CONNECTED);
                        updateCallState(connectedState);
                    }
                } else if (CallInfoUtils.hasHoldCall(vector)) {
                    if (callState.getCallState() != ClientCallStateEnum.CLIENT_HOLD) {
                        BaseCallState holdState = createCallState(ClientCallStateEnum.CLIENT_HOLD);
                        updateCallState(holdState);
                    }
                } else if (CallInfoUtils.hasAlertCall(vector)) {
                    if (callState.getCallState() != ClientCallStateEnum.CLIENT_CALLING) {
                        BaseCallState alertingState = createCallState(
                                ClientCallStateEnum.CLIENT_CALLING);
                        updateCallState(alertingState);
                    }
                } else {
                    LogWriter.i("enter other case = " + vector.get(0).getCallState());
                }
            } else {
                // With several calls, any connected call gives MULTI_CHANNEL; otherwise any
                // alerting call gives CALLING; otherwise HOLD. For example, one held call and one
                // connected call give MULTI_CHANNEL.
                if (CallInfoUtils.hasConnecttedCall(vector)) {
                    if (callState.getCallState() != ClientCallStateEnum.CLIENT_MULTI_CHANNEL) {
                        BaseCallState multiChannelState = createCallState(
                                ClientCallStateEnum.CLIENT_MULTI_CHANNEL);
                        updateCallState(multiChannelState);
                    }
                } else if (CallInfoUtils.hasAlertCall(vector)) {
                    if (callState.getCallState() != ClientCallStateEnum.CLIENT_CALLING) {
                        BaseCallState alertingState = createCallState(
                                ClientCallStateEnum.CLIENT_CALLING);
                        updateCallState(alertingState);
                    }
                } else {
                    if (callState.getCallState() != ClientCallStateEnum.CLIENT_HOLD) {
                        BaseCallState holdState = createCallState(ClientCallStateEnum.CLIENT_HOLD);
                        updateCallState(holdState);
                    }
                }
            }
        }
    }

    /**
     * 唤醒在 actionWait 中等待的线程
     */
    protected void actionNotify() {
        // Counts down only when a latch exists and has not been released yet, so a notify with no
        // waiter does nothing.
        if (checkCountDownLatch()) {
            countDownLatch.countDown();
        }
    }

    /**
     * 该方法会阻塞调用线程，最多 10 秒
     */
    protected boolean actionWait() throws InterruptedException {
        boolean success;
        // The latch is created lazily with a count of 1 and is not reset here. Once it has been
        // counted down, later waits return true at once until cleanCountDoanLatch clears it.
        if (countDownLatch == null) {
            countDownLatch = new CountDownLatch(1);
        }
        // Returns false if nothing called actionNotify within 10000 ms.
        success = countDownLatch.await(10000, TimeUnit.MILLISECONDS);
        return success;
    }

    protected boolean checkCountDownLatch() {
        return countDownLatch != null && countDownLatch.getCount() > 0;
    }

    protected void cleanCountDoanLatch() {
        countDownLatch = null;
    }

    /**
     * Compares enum kinds, not identity: it fails when the client's current state is of a
     * different kind than this object. It synchronizes on this, which is separate from the lock
     * field.
     */
    protected synchronized boolean checkState() {
        boolean result;
        ClientCallStateEnum lastState = mPhoneClient.getCallState().getCallState();
        result = lastState == getCallState();
        return result;
    }

    protected ClientCallStateEnum getCallState() {
        return callState;
    }

    protected void notifyPhoneEvent(IPhoneEvent event) {
        // 通知 phoneClient，回调出去
        LogWriter.i("enter notifyPhoneEvent method");
        // Stamps the public call state that matches the event class onto the event's call info
        // before the client forwards it.
        if (event instanceof IncomingCallEvent) {
            ((IncomingCallEvent) event).getPhoneCallInfo().setCallState(ClientCallState.INCOMING);
        } else if (event instanceof AnswerCallEvent) {
            ((AnswerCallEvent) event).getPhoneCallInfo().setCallState(ClientCallState.ANSWERED);
        } else if (event instanceof HangupCallEvent) {
            ((HangupCallEvent) event).getPhoneCallInfo().setCallState(ClientCallState.HANGUP);
        }
        mPhoneClient.notifyPhoneEvent(event);
    }

    /**
     * The default actions below all share one pattern: log the state, trace the illegal operation,
     * and return ILLEGAL_OPERATION, wrapped in an ErrorTypeAndUUID where the signature needs one.
     */
    public ErrorTypeAndUUID makeCall(String caller, String callee) {
        LogWriter.e(callState + " 状态下不能执行 makeCall 操作");
        LogTraceUtils.logIllgealOperation(callState, "makeCall");
        ErrorTypeAndUUID result = new ErrorTypeAndUUID();
        result.setErrorCodeType(ErrorCodeType.ILLEGAL_OPERATION);
        return result;
    }

    public ErrorTypeAndUUID transfer(String callID, String callee,String conferenceCallIds) {
        LogWriter.e(callState + " 状态下不能执行 transfer 操作");
        LogTraceUtils.logIllgealOperation(callState, "transfer");
        ErrorTypeAndUUID result = new ErrorTypeAndUUID();
        result.setErrorCodeType(ErrorCodeType.ILLEGAL_OPERATION);
        return result;
    }

    public ErrorCodeType transfer(String srcCallID, String callee) {
        LogWriter.e(callState + " 状态下不能执行 transfer 操作");
        LogTraceUtils.logIllgealOperation(callState, "transfer");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    public ErrorCodeType hangup(String callIDs) {
        LogWriter.e(callState + " 状态下不能执行 hangup 操作");
        LogTraceUtils.logIllgealOperation(callState, "hangup");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    public ErrorCodeType hold(String callID) {
        LogWriter.e(callState + " 状态下不能执行 hold 操作");
        LogTraceUtils.logIllgealOperation(callState, "hold");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    public ErrorCodeType conference(String mainCallID, List<String> partnerCallIDs) {
        LogWriter.e(callState + " 状态下不能执行 conference 操作");
        LogTraceUtils.logIllgealOperation(callState, "confernece");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    public ErrorTypeAndUUID answer() {
        LogWriter.e(callState + " 状态下不能执行 answer 操作");
        LogTraceUtils.logIllgealOperation(callState, "answer");
        ErrorTypeAndUUID result = new ErrorTypeAndUUID();
        result.setErrorCodeType(ErrorCodeType.ILLEGAL_OPERATION);
        return result;
    }

    public ErrorCodeType retrieve(String callID) {
        LogWriter.e(callState + " 状态下不能执行 retrieve 操作");
        LogTraceUtils.logIllgealOperation(callState, "retrieve");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    public ErrorCodeType login(PhoneInfo phoneInfo) {
        LogWriter.e(callState + " 状态下不能执行 login 操作");
        LogTraceUtils.logIllgealOperation(callState, "login");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    public ErrorCodeType logout() {
        LogWriter.e(callState + " 状态下不能执行 logout 操作");
        LogTraceUtils.logIllgealOperation(callState, "logout");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    public ErrorCodeType setMute(boolean isMute) {
        LogWriter.e(callState + " 状态下不能执行 setMute 操作");
        LogTraceUtils.logIllgealOperation(callState, "mute");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    /**
     * Unlike the other defaults, this does nothing and reports no error.
     */
    public void setVolume(MediaType mediaType, int volume) {
    }

    /**
     * Returns 0 without asking the SDK in states that don't override this method.
     */
    public int getVolume(MediaType mediaType) {
        return 0;
    }

    public ErrorCodeType sendDTMF(String callID, String dtmfStr) {
        LogWriter.e(callState + " 状态下不能执行 sendDTMF 操作");
        LogTraceUtils.logIllgealOperation(callState, "dtmf");
        return ErrorCodeType.ILLEGAL_OPERATION;
    }

    /**
     * Returns null in states without media access, the same result commonGetCallQuality gives for
     * an empty dump.
     */
    public CallQuality getCallQuality(String callID) {
        return null;
    }

    /**
     * Returns -1 instead of a packet count when the state does not override this method.
     */
    public int getRxPkt() {
        return -1;
    }

    /**
     * Sets the client state first. This object keeps listening while moving to UNDERWAY or back to
     * itself, so it still gets events during an action. Any other target unregisters it.
     */
    protected void updateCallState(BaseCallState newState) {
        LogWriter.i(
                "enter updateCallState method; lastCallState = " + mPhoneClient.getCallState()
                        .getCallState() + ", new call state = " + newState.getCallState());
        mPhoneClient.setCallState(newState);
        // 停止更新事件
        if (newState.getCallState() != ClientCallStateEnum.CLIENT_UNDERWAY
                && newState != this) {
            // In commonHold, for example, moving from CONNECTED to UNDERWAY keeps CONNECTED
            // listening while the SDK call runs. The later move from UNDERWAY to HOLD removes it.
            removePhoneEventListener();
        }
    }

    /**
     * Used after a failed action. If the client is still UNDERWAY, this object is reinstalled.
     * Otherwise another transition has already replaced the state, so this object just stops
     * listening.
     */
    protected void updateCallStateToCurrent() {
        BaseCallState curCallState = mPhoneClient.getCallState();
        if (curCallState.getCallState() == ClientCallStateEnum.CLIENT_UNDERWAY) {
            updateCallState(this);
        } else {
            removePhoneEventListener();
        }
    }

    /**
     * Each call builds a fresh object, and the subclass constructors shown register their own
     * listener. Any value not listed falls back to NoLoginState.
     */
    protected BaseCallState createCallState(ClientCallStateEnum newCallState) {
        ClientCallStateEnum callStateEnum = newCallState;
        BaseCallState state;
        switch (callStateEnum) {
            case CLIENT_NOLOGIN:
                state = new NoLoginState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_LOGGED:
                state = new LoggedState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_INCOMING:
                state = new IncommingState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_CALLING:
                state = new CallingState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_CONNECTED:
                state = new ConnectedState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_MULTI_CHANNEL:
                state = new MultiChannelState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_CONFERENCED:
                state = new ConferencedState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_HOLD:
                state = new HoldState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_UNDERWAY:
                state = new UnderwayState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_KICKOFF:
                state = new KickoffState(mPhoneClient, phoneSDK);
                break;
            case CLIENT_DISCONNECT:
                state = new DisconnectState(mPhoneClient, phoneSDK);
                break;
            default:
                state = new NoLoginState(mPhoneClient, phoneSDK);
                break;
        }
        return state;
    }

    /**
     * Returns null when the dump is null or empty; otherwise the dump text is parsed into a
     * CallQuality.
     */
    protected CallQuality commonGetCallQuality(String callID) {
        // 取通话质量
        LogWriter.i("action registerThread start");
        phoneSDK.registerThread();
        LogWriter.i("action registerThread end");
        LogWriter.i("action getCallDump start");
        String dump = phoneSDK.getCallDump(callID);
        LogWriter.i("action getCallDump; dump = " + dump);
        if (!TextUtils.isEmpty(dump)) {
            return ConvertUtils.dumpInfo2CallQuality(callID, dump);
        }
        return null;
    }

    /**
     * The value is clamped first, so 150 becomes 100 and -5 becomes 0. The SDK result code is only
     * logged, not returned.
     */
    protected void commonSetVolume(MediaType mediaType, int volume) {
        // 音量限制在 0 到 100 之间
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        LogWriter.i("action registerThread start");
        phoneSDK.registerThread();
        LogWriter.i("action registerThread end");
        LogWriter.i("action setVolume start");
        ErrorCodeType errorCodeType = phoneSDK.setVolume(mediaType, volume);
        LogWriter.i("action setVolume end; errorCodeType = " + errorCodeType);
    }

    /**
     * Returns the SDK result so the caller can see whether muting took effect.
     */
    protected ErrorCodeType commonSetMute(boolean isMute) {
        // 发送静音
        LogWriter.i("action registerThread start");
        phoneSDK.registerThread();
        LogWriter.i("action registerThread end");
        MuteType muteType = isMute ? MuteType.MUTE : MuteType.NOT_MUTE;
        LogWriter.i("action setMute start");
        ErrorCodeType errorCodeType = phoneSDK.setMute(muteType);
        LogWriter.i("action setMute end; errorCodeType = " + errorCodeType);
        return errorCodeType;
    }

    /**
     * Reads the received-packet count from the SDK's getRxCount.
     */
    protected int commonGetRtpPkt() {
        LogWriter.i("action registerThread start");
        phoneSDK.registerThread();
        LogWriter.i("action registerThread end");
        LogWriter.i("action commonGetRtpPkt start");
        int pktSize = phoneSDK.getRxCount();
        LogWriter.i("action commonGetRtpPkt end; pktSize = " + pktSize);
        return pktSize;
    }

    /**
     * Returns whatever value the SDK reports for this media type.
     */
    protected int commonGetVolume(MediaType mediaType) {
        LogWriter.i("action registerThread start");
        phoneSDK.registerThread();
        LogWriter.i("action registerThread end");
        LogWriter.i("action getVolume start");
        int volume = phoneSDK.getVolume(mediaType);
        LogWriter.i("action getVolume end; volume = " + volume);
        return volume;
    }

    /**
     * The UNDERWAY state is set before the SDK call and under the lock, so a concurrent action on
     * this object waits its turn. On success, the next state is worked out at once from the SDK's
     * remaining calls. On failure, this state is restored.
     */
    protected ErrorCodeType commonHandleHangup(String callIDs) {
        LogWriter.i("enter commonHandleHangup method; callId = " + callIDs);
        ErrorCodeType errorCodeType;
        synchronized (lock) {
            // 修改状态机为 UnderWay 状态
            BaseCallState state = new UnderwayState(mPhoneClient, phoneSDK);
            updateCallState(state);
            // 注册线程
            LogWriter.i("action registerThread start");
            phoneSDK.registerThread();
            LogWriter.i("action registerThread end");
            LogWriter.i("action hangup start");
            errorCodeType = phoneSDK.hangup(callIDs);
            LogWriter.i("action hangup end; errorCodeType = " + errorCodeType);
            if (errorCodeType == ErrorCodeType.SUCCESS) {
                // 如果挂机成功，综合判断本地的状态
                commonHandleDisconnectEvent(null);
            } else {
                updateCallStateToCurrent();
            }
        }
        return errorCodeType;
    }

    /**
     * On success the state moves straight to HOLD without checking the other calls. On failure,
     * this state is restored.
     */
    protected ErrorCodeType commonHold(String callID) {
        ErrorCodeType errorCodeType;
        synchronized (lock) {
            // 修改状态机为 UnderWay 状态
            BaseCallState state = new UnderwayState(mPhoneClient, phoneSDK);
            updateCallState(state);
            // 注册线程
            LogWriter.i("action registerThread start");
            phoneSDK.registerThread();
            LogWriter.i("action registerThread end");
            LogWriter.i("action hold start");
            errorCodeType = phoneSDK.hold(callID);
            LogWriter.i("action hold end; errorCodeType = " + errorCodeType);
            if (errorCodeType == ErrorCodeType.SUCCESS) {
                state = createCallState(ClientCallStateEnum.CLIENT_HOLD);
                updateCallState(state);
            } else {
                updateCallStateToCurrent();
            }
        }
        return errorCodeType;
    }

    /**
     * When checkState fails, the method returns RSN_CALL_STATE_ERROR before the state is changed.
     * The SDK call gets an empty third argument. A null result restores this state and is reported
     * as RSN_SEND_EVENT_ERROR.
     */
    protected ErrorTypeAndUUID commonMakeCall(String caller, String callee) {
        ErrorTypeAndUUID result = null;
        synchronized (lock) {
            if (!checkState()) {
                result = new ErrorTypeAndUUID();
                result.setErrorCodeType(ErrorCodeType.RSN_CALL_STATE_ERROR);
                return result;
            }

            // 修改状态机为 UnderWay 状态
            BaseCallState state = new UnderwayState(mPhoneClient, phoneSDK);
            updateCallState(state);

            LogWriter.i("action registerThread start");
            phoneSDK.registerThread();
            LogWriter.i("action registerThread end");
            LogWriter.i("action makeCall start");
            result = phoneSDK.call(caller, callee, "");
            LogWriter.i("action makeCall end; errorCodeType = " + (result == null ? "null" : result.getErrorCodeType()));
            if (result != null) {
                if (result.getErrorCodeType() == ErrorCodeType.SUCCESS) {
                    state = createCallState(ClientCallStateEnum.CLIENT_CALLING);
                    updateCallState(state);
                } else {
                    updateCallStateToCurrent();
                }
            } else {
                updateCallStateToCurrent();
                result = new ErrorTypeAndUUID();
                result.setErrorCodeType(ErrorCodeType.RSN_SEND_EVENT_ERROR);
            }
        }
        return result;
    }

    /**
     * Only the DTMF string reaches the SDK; callIDs is only logged.
     */
    protected ErrorCodeType commonSendDTMF(String callIDs, String DTMFString) {
        LogWriter.i("action registerThread start");
        phoneSDK.registerThread();
        LogWriter.i("action registerThread end");
        LogWriter.i("action sendDTMF start");
        ErrorCodeType errorCodeType = phoneSDK.sendDTMF(DTMFString);
        LogWriter.i("action sendDTMF end; errorCodeType = " + errorCodeType);
        return errorCodeType;
    }

    /**
     * Registration runs later on the inner callback executor, so a constructor that calls this
     * returns before the listener is in place.
     */
    protected void addPhoneEventListener() {
        LogWriter.i("enter addPhoneEventListener method, state = " + this);
        ThreadPoolHandler.getInnerCallbackExecutor().execute(new Runnable() {
            @Override public void run() {
                if (mPhoneClient != null) {
                    mPhoneClient.addPhoneEventListener(BaseCallState.this);
                }
            }
        });
    }

    /**
     * Removal is also posted to the executor and may run after this method and the state change
     * have returned.
     */
    protected void removePhoneEventListener() {
        LogWriter.i("enter removePhoneEventListener method, state = " + this);
        ThreadPoolHandler.getInnerCallbackExecutor().execute(new Runnable() {
            @Override public void run() {
                if (phoneSDK != null) {
                    mPhoneClient.removePhoneEventListener(BaseCallState.this);
                }
            }
        });
    }
}
