/*
 * Builds flat string-keyed maps that describe phone SDK activity and hands each one, with a fixed
 * event ID, to LogTraceManager.logTrace. The activity covered is login, API call results, call
 * events, SIP signalling, call statistics, network changes and clock offset. Two dispatchers,
 * commonLogApiInvoke and commonLogEvent, turn an int selector plus a raw result or event into a
 * call to one specific log method, and those methods can also be called directly. Each record
 * starts with appendCommonInfo, which adds the app key, sip ID, network type and optionally a
 * formatted time, and then adds call ID, SIP numbers and API timing through helpers that skip
 * empty values. The only mutable state is the static lastNetworkType, which initNetworkType seeds
 * and logNetworkChangeEvent updates, so a network record is sent only when the type differs from
 * the last one seen.
 */
package com.ctrip.basebiz.phonesdk.wrap.utils;

import android.os.Build;
import android.text.TextUtils;

import com.ctrip.basebiz.phoneclient.CallStateChangeEvent;
import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.EventIdType;
import com.ctrip.basebiz.phoneclient.MuteType;
import com.ctrip.basebiz.phoneclient.OperationExceptionEvent;
import com.ctrip.basebiz.phoneclient.PhoneEvent;
import com.ctrip.basebiz.phoneclient.SipSignalReceivedEvent;
import com.ctrip.basebiz.phoneclient.SipSignalSendEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.AnswerCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IncomingCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.model.CallStatistics;
import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.ntp.TrueTime;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallEventType;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallStateEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * All members are static, so callers use the class without an instance, and every log method
 * builds its own fresh HashMap, so no two records share a map.
 */
public class LogTraceUtils {

    /**
     * Selector values for commonLogApiInvoke; each picks exactly one log method and so one event
     * ID, and a value outside 1 to 12 sends nothing.
     */
    public static final int INVOKE_API_LOGIN = 1;//登录
    public static final int INVOKE_API_LOGOUT = 2;//登出
    public static final int INVOKE_API_MAKECALL = 3;//拨打
    public static final int INVOKE_API_ANSWER = 4;//接听
    public static final int INVOKE_API_MUTE = 5;//静音,取消静音
    public static final int INVOKE_API_DTMF = 6;//拨号盘
    public static final int INVOKE_API_HOLD = 7;//保持
    public static final int INVOKE_API_RETRIEVE = 8;//取消保持
    public static final int INVOKE_API_TRANSFER = 9;//转接
    public static final int INVOKE_API_CONFERENCE = 10;//会话重组成为conference
    public static final int INVOKE_API_IPCHANGE = 11;//IP变化
    public static final int INVOKE_API_HANGUP = 12;//挂断电话

    /**
     * Selector values for commonLogEvent, where only 20 to 23 have a case; any other value sends
     * nothing from that method.
     */
    public static final int EVENT_CONNECT = 20;//连接成功
    public static final int EVENT_INCOMING = 21;//收到来电
    public static final int EVENT_HANGUP = 22;//正常挂机
    public static final int EVENT_NETWORK_CHANGE = 23;//网络切换
    public static final int EVENT_CALL_INTERRUPTED = 24;//通话被中断

    /**
     * commonLogApiInvoke writes SUCCESS only for ErrorCodeType.SUCCESS and FAILED for every other
     * code, while the detailed code goes into the separate reason key.
     */
    public static final String INVOKE_API_RESULT_SUCCESS = "SUCCESS";//成功
    public static final String INVOKE_API_RESULT_FAILED = "FAILED";//失败

    public static final String OPERATION_API_LOGIN = "login";//登录
    public static final String OPERATION_API_LOGOUT = "logout";//登出
    public static final String OPERATION_API_MAKECALL = "makeCall";//拨打
    public static final String OPERATION_API_ANSWER = "answer";//接听
    public static final String OPERATION_API_MUTE = "mute";//静音,取消静音
    public static final String OPERATION_API_DTMF = "dtmf";//拨号盘
    public static final String OPERATION_API_HOLD = "hold";//保持
    public static final String OPERATION_API_RETRIEVE = "retrieve";//取消保持
    public static final String OPERATION_API_TRANSFER = "transfer";//转接
    public static final String OPERATION_API_CONFERENCE = "confernece";//会话重组成为conference
    public static final String OPERATION_API_HANGUP = "hangup";//挂断电话
    public static final String OPERATION_API_INPUT_VOLUME = "inputVolume";//输入音量
    public static final String OPERATION_API_OUTPUT_VOLUME = "outputVolume";//输出音量

    /**
     * Shared static state: initNetworkType seeds it, logNetworkChangeEvent overwrites it after
     * each reported change, and commonLogEvent passes it in as the previous type. Until it is
     * seeded it holds the int default 0, which is also what getNetworkType returns for a raw class
     * of 5.
     */
    public static int lastNetworkType;//上次网络状态

    /**
     * 登录日志
     *
     * @param sipId 帐号
     */
    public static void logBaseInfo(String sipId) {
        // Collects device and build details for the login record. appendCommonInfo runs afterwards
        // and writes its own sipId key, so the map ends up holding CommonUtils.getSipId() rather
        // than the argument, plus a formatted current time.
        HashMap<String, String> hash = new HashMap<>();
        hash.put("sipId", sipId);
        hash.put("channel", CommonUtils.getChannel());
        hash.put("version", CommonUtils.getVERSION());
        hash.put("os", "Android");
        hash.put("osVersion", Build.VERSION.RELEASE);
        hash.put("model", Build.MODEL);
        hash.put("MAC", DeviceUtils.getMAC(CommonUtils.getContext()));
        hash.put("IMEI", DeviceUtils.getIMEI(CommonUtils.getContext()));
        appendCommonInfo(hash, true);
        LogTraceManager.getInstance().logTrace("101340", hash);
    }

    /**
     * 日志上报
     *
     * @param apiType        调用操作类型
     * @param result         调用API结果
     * @param callId         唯一标识
     * @param startTime      开始时间
     * @param callingSipId   calling方sip号
     * @param calledSipId    called方sip号
     * @param ipList         ip列表
     * @param isMute         是否静音
     */
    public static void commonLogApiInvoke(int apiType, ErrorCodeType result, String callId,
                                          long startTime, String callingSipId, String calledSipId, String ipList, boolean isMute) {
        // The reason comes from the raw code before it is collapsed to SUCCESS or FAILED, so the
        // record keeps both; on success the reason is the non-empty "SUCCESS" and is therefore
        // written too.
        String reason = getInvokeApiReason(result);
        long endTime = System.currentTimeMillis();
        // A start time of 0 means the caller took no timestamp; reusing the end time makes both
        // logged times equal, so with endTime 5000 both keys format the same instant and the span
        // is zero.
        if (startTime == 0) {
            startTime = endTime;
        }
        String strResult = result == ErrorCodeType.SUCCESS ? INVOKE_API_RESULT_SUCCESS : INVOKE_API_RESULT_FAILED;
        // Each case forwards only the arguments its log method takes, so callId, the SIP numbers,
        // ipList and isMute are ignored by selectors that do not use them.
        switch (apiType) {
            case INVOKE_API_LOGIN:
                logLogin(startTime, endTime, strResult, reason, ipList);
                break;
            case INVOKE_API_LOGOUT:
                logLogout(startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_MAKECALL:
                logMakeCall(callId, callingSipId, calledSipId, startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_ANSWER:
                logAnswer(callId, callingSipId, calledSipId, startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_MUTE:
                // The boolean becomes a MuteType so that logMute can write "true" or "false".
                logMute(isMute ? MuteType.MUTE : MuteType.NOT_MUTE, callId, startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_DTMF:
                logDTMF(callingSipId, callId, startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_HOLD:
                logHold(callId, startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_RETRIEVE:
                logRetrieve(callId, startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_TRANSFER:
                logTransfer(calledSipId, callingSipId, startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_CONFERENCE:
                logConference(calledSipId, callingSipId, startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_IPCHANGE:
                logIpChange(startTime, endTime, strResult, reason);
                break;
            case INVOKE_API_HANGUP:
                logHangup(callId, callingSipId, calledSipId, startTime, endTime, strResult, reason);
                break;
            default:
                break;
        }
    }

    /**
     * 通用事件打点
     *
     * @param logEventType int
     * @param event        IPhoneEvent
     */
    public static void commonLogEvent(int logEventType, IPhoneEvent event) {
        // These start as empty strings so that, for a null event or a type without call info,
        // appendCallId and appendCallingAndCalledSipId skip those keys instead of storing null.
        String callId = "";
        String callingSipId = "";
        String calledSipId = "";
        if (event != null) {
            CallEventType eventType = event.getEventType();
            // Each cast relies on getEventType matching the concrete event class; only these three
            // types are read for call info here, and a null PhoneCallInfo leaves the empty
            // defaults.
            switch (eventType) {
                case INCOMING_CALL:
                    PhoneCallInfo phoneCallInfo = ((IncomingCallEvent) event).getPhoneCallInfo();
                    if (phoneCallInfo != null) {
                        callId = phoneCallInfo.getCallId();
                        callingSipId = phoneCallInfo.getCallingNumber();
                        calledSipId = phoneCallInfo.getCalledNumber();
                    }
                    break;
                case ANSWER_CALL:
                    phoneCallInfo = ((AnswerCallEvent) event).getPhoneCallInfo();
                    if (phoneCallInfo != null) {
                        callId = phoneCallInfo.getCallId();
                        callingSipId = phoneCallInfo.getCallingNumber();
                        calledSipId = phoneCallInfo.getCalledNumber();
                    }
                    break;
                case HANGUP_CALL:
                    phoneCallInfo = ((HangupCallEvent) event).getPhoneCallInfo();
                    if (phoneCallInfo != null) {
                        callId = phoneCallInfo.getCallId();
                        callingSipId = phoneCallInfo.getCallingNumber();
                        calledSipId = phoneCallInfo.getCalledNumber();
                    }
                    break;
                default:
                    break;
            }
        }

        // The selector, not the event type, decides which record is sent. The network case ignores
        // the event entirely and compares the current type with lastNetworkType.
        switch (logEventType) {
            case EVENT_CONNECT:
                logConnectEvent(callId, callingSipId, calledSipId);
                break;
            case EVENT_INCOMING:
                logIncomingEvent(callId, callingSipId, calledSipId);
                break;
            case EVENT_HANGUP:
                logHangupEvent(callId, callingSipId, calledSipId);
                break;
            case EVENT_NETWORK_CHANGE:
                logNetworkChangeEvent(lastNetworkType);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the URL unchanged to the LogTraceManager singleton.
     */
    public static void processURL(String url) {
        LogTraceManager.getInstance().processURL(url);
    }

    /**
     * 追加通用参数
     */
    public static void appendCommonInfo(HashMap<String, String> hash, boolean isAppendTime) {
        // A null map is ignored. Every log method puts these keys first, so any later put of the
        // same key, such as time or reason, replaces the common value.
        if (hash != null) {
            hash.put("appKey", CommonUtils.getAppKey());
            hash.put("sipId", CommonUtils.getSipId());
            // The type is read fresh for every record through getNetworkType, so the record shows
            // the remapped value rather than the raw class.
            hash.put("networkType", String.valueOf(getNetworkType()));
            // Records that carry their own times pass false: API records get startTime and endTime
            // from appendInvokeApiInfo, and native records take time from the event. Other records
            // pass true and get the current formatted time.
            if (isAppendTime) {
                hash.put("time", getCurrentTimeAndFormat());
            }
        }
    }

    public static int getNetworkType() {
        // Remaps the raw class in two ordered steps: 0 becomes -1, then 5 becomes 0, and every
        // other value passes through. So raw 0 gives -1, raw 5 gives 0 and raw 2 stays 2.
        int networkType = DeviceUtils.getNetworkClassByType(CommonUtils.getContext());
        networkType = networkType == 0 ? -1 : networkType;
        // This step must run after the 0 check. Swapped, a raw 5 would first become 0 and then -1,
        // merging the two cases into one value.
        networkType = networkType == 5 ? 0 : networkType;
        return networkType;
    }

    /**
     * 追加API调用结果
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param result    结果
     * @param reason    失败原因
     */
    public static void appendInvokeApiInfo(HashMap<String, String> hash, long startTime, long endTime, String result, String reason) {
        // A null map is ignored. Both times are formatted in the default time zone; result is
        // always written, even when null, and reason only when it is non-empty.
        if (hash != null) {
            hash.put("startTime", formatTime(startTime));
            hash.put("endTime", formatTime(endTime));
            hash.put("result", result);
            if (!TextUtils.isEmpty(reason)) {
                hash.put("reason", reason);
            }
        }
    }

    /**
     * 追加唯一值
     */
    public static void appendCallId(HashMap<String, String> hash, String callId) {
        // Null or empty IDs are skipped, so a record never carries a blank callId key.
        if (hash != null && !TextUtils.isEmpty(callId)) {
            hash.put("callId", callId);
        }
    }

    /**
     * 追加calling方sip号和called方sip号
     */
    public static void appendCallingAndCalledSipId(HashMap<String, String> hash, String callingSipId, String calledSipId) {
        // Each number is checked and added on its own, so a record may hold one, both or neither.
        if (hash != null) {
            if (!TextUtils.isEmpty(callingSipId)) {
                hash.put("callingSipId", callingSipId);
            }
            if (!TextUtils.isEmpty(calledSipId)) {
                hash.put("calledSipId", calledSipId);
            }
        }
    }

    public static void logMakeCall(String callId, String callingSipId, String calledSipId, long startTime, long endTime, String result, String reason) {
        // API records all follow this order: common fields, call identity, then timing and result,
        // then a single logTrace call with this operation's event ID.
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendCallingAndCalledSipId(hash, callingSipId, calledSipId);
        appendCallId(hash, callId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101343", hash);
    }

    public static void logAnswer(String callId, String callingSipId, String calledSipId, long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendCallingAndCalledSipId(hash, callingSipId, calledSipId);
        appendCallId(hash, callId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101344", hash);
    }

    public static void logMute(MuteType muteType, String callId, long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendCallId(hash, callId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        // A muteType that matches neither value, null included, leaves the muteType key out.
        if (muteType == MuteType.NOT_MUTE) {
            hash.put("muteType", "false");
        } else if (muteType == MuteType.MUTE) {
            hash.put("muteType", "true");
        }
        LogTraceManager.getInstance().logTrace("101345", hash);
    }

    public static void logDTMF(String content, String callId, long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendCallId(hash, callId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        // content is stored as given, with no emptiness check like the one applied to callId.
        hash.put("content", content);
        LogTraceManager.getInstance().logTrace("101346", hash);
    }

    public static void logHold(String callId, long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendCallId(hash, callId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101347", hash);
    }

    public static void logRetrieve(String callId, long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendCallId(hash, callId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101348", hash);
    }

    public static void logTransfer(String holdCallId, String backCallId, long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        // Both IDs go in under their own keys without the check appendCallId applies, so a null
        // argument is stored as a null value.
        hash.put("holdCallId", holdCallId);
        hash.put("activeCallId", backCallId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101349", hash);
    }

    /**
     * Same keys and steps as logTransfer, sent under a different event ID.
     */
    public static void logConference(String holdCallId, String backCallId, long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        hash.put("holdCallId", holdCallId);
        hash.put("activeCallId", backCallId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101350", hash);
    }

    public static void logIpChange(long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        // The IP is read from the device when the record is built rather than passed in.
        hash.put("ip", DeviceUtils.getIpAddress());
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101351", hash);
    }

    public static void logHangup(String callId, String callingSipId, String calledSipId, long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendCallId(hash, callId);
        appendCallingAndCalledSipId(hash, callingSipId, calledSipId);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101352", hash);
    }

    public static void logLogin(long startTime, long endTime, String result, String reason, String ipList) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        // ipList is stored as given, null included, after the timing keys.
        hash.put("ipList", ipList);
        LogTraceManager.getInstance().logTrace("101341", hash);
    }

    public static void logLogout(long startTime, long endTime, String result, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        appendInvokeApiInfo(hash, startTime, endTime, result, reason);
        LogTraceManager.getInstance().logTrace("101342", hash);
    }

    public static void logConnectEvent(String callId, String callingSipId, String calledSipId) {
        HashMap<String, String> hash = new HashMap<>();
        // Event records pass true to carry the current formatted time, because they have no start
        // and end times.
        appendCommonInfo(hash, true);
        appendCallId(hash, callId);
        appendCallingAndCalledSipId(hash, callingSipId, calledSipId);
        LogTraceManager.getInstance().logTrace("101354", hash);
    }

    public static void logIncomingEvent(String callId, String callingSipId, String calledSipId) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, true);
        appendCallId(hash, callId);
        appendCallingAndCalledSipId(hash, callingSipId, calledSipId);
        LogTraceManager.getInstance().logTrace("101355", hash);
    }

    public static void logHangupEvent(String callId, String callingSipId, String calledSipId) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, true);
        appendCallId(hash, callId);
        appendCallingAndCalledSipId(hash, callingSipId, calledSipId);
        LogTraceManager.getInstance().logTrace("101356", hash);
    }

    public static void logNetworkChangeEvent(int lastType) {
        HashMap<String, String> hash = new HashMap<>();
        // Reads the type now and reports only a difference. With lastType 1 and a current type of
        // 0, it sends lastType "1" and sets lastNetworkType to 0, and a repeat call on the same
        // network sends nothing.
        int curType = getNetworkType();
        if (curType != lastType) {
            // appendCommonInfo reads the network type again for the networkType key, so the
            // current type in the record comes from a second read.
            appendCommonInfo(hash, true);
            hash.put("lastType", String.valueOf(lastType));
            LogTraceManager.getInstance().logTrace("101357", hash);
            // Updated only after a change is logged, so an unchanged type leaves the stored value
            // as it was.
            lastNetworkType = curType;
        }
    }

    public static void logCallInterupted(String callId, String reason) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, true);
        appendCallId(hash, callId);
        // reason is stored as given, with no emptiness check like the one in appendInvokeApiInfo.
        hash.put("reason", reason);
        LogTraceManager.getInstance().logTrace("101353", hash);
    }

    public static void logCallStatistics(final CallStatistics callStatistics) {
        // callStatistics must be non-null because its getters are called directly. Every numeric
        // statistic is stringified with String.valueOf, while code is stored exactly as returned.
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, true);
        appendCallId(hash, callStatistics.getCallId());
        hash.put("duration", String.valueOf(callStatistics.getDuration()));
        hash.put("code", callStatistics.getCode());
        hash.put("samplingRate", String.valueOf(callStatistics.getSamplingRate()));
        hash.put("rxPackages", String.valueOf(callStatistics.getRxPackages()));
        hash.put("rxBytes", String.valueOf(callStatistics.getRxBytes()));
        hash.put("rxSpeed", String.valueOf(callStatistics.getRxSpeed()));
        hash.put("rxMissed", String.valueOf(callStatistics.getRxMissed()));
        hash.put("rxLost", String.valueOf(callStatistics.getRxLost()));
        hash.put("rxMinLossPeriod", String.valueOf(callStatistics.getRxMinLossPeriod()));
        hash.put("rxAvgLossPeriod", String.valueOf(callStatistics.getRxAvgLossPeriod()));
        hash.put("rxMaxLossPeriod", String.valueOf(callStatistics.getRxMaxLossPeriod()));
        hash.put("rxMinJitter", String.valueOf(callStatistics.getRxMinJitter()));
        hash.put("rxAvgJitter", String.valueOf(callStatistics.getRxAvgJitter()));
        hash.put("rxMaxJitter", String.valueOf(callStatistics.getRxMaxJitter()));
        hash.put("txPackages", String.valueOf(callStatistics.getTxPackages()));
        hash.put("txBytes", String.valueOf(callStatistics.getTxBytes()));
        hash.put("txSpeed", String.valueOf(callStatistics.getTxSpeed()));
        hash.put("txMissed", String.valueOf(callStatistics.getTxMissed()));
        hash.put("txLost", String.valueOf(callStatistics.getTxLost()));
        LogTraceManager.getInstance().logTrace("101359", hash);
    }

    public static void logVoiceQuality(CallQuality quality) {
        // Sends a subset of the statistics keys under its own event ID; quality must be non-null.
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, true);
        appendCallId(hash, quality.getCallId());
        hash.put("rxSpeed", String.valueOf(quality.getRxSpeed()));
        hash.put("rxMissed", String.valueOf(quality.getRxMissed()));
        hash.put("rxLost", String.valueOf(quality.getRxLost()));
        hash.put("rxAvgLossPeriod", String.valueOf(quality.getRxAvgLossPeriod()));
        hash.put("rxAvgJitter", String.valueOf(quality.getRxAvgJitter()));
        hash.put("txSpeed", String.valueOf(quality.getTxSpeed()));
        LogTraceManager.getInstance().logTrace("101358", hash);
    }

    public static void logNativeCallStatus(CallStateChangeEvent event) {
        HashMap<String, String> hash = new HashMap<>();
        // Passes false because the state-change time comes from the native event and is written
        // under time below.
        appendCommonInfo(hash, false);
        appendCallId(hash, event.getClientUUID());
        hash.put("currentState", event.getCurrentState());
        hash.put("time", event.getStateChageTime());
        LogTraceManager.getInstance().logTrace("101362", hash);
    }

    public static void logNativeCommunication(PhoneEvent event) {
        // A null event sends nothing at all.
        if (event != null) {
            EventIdType eventType = event.getEventId();
            String clientUUID = "";
            String method = "";
            String receivedIp = "";
            // These defaults stand in for fields an event type does not supply. Send events leave
            // receivedIp empty and rport at 0; other event IDs fall through, so the record goes
            // out with empty strings, zeros and type 0.
            int statusCode = 0;
            String branch = "";
            int cSeq = 0;
            int rport = 0;
            String time = "";
            int type = 0; // type：1：接收，0：发送
            switch (eventType) {
                case EVT_SIP_SIGNAL_SEND:
                    // typeCastPhoneEvent gives the send-specific view of the generic event before
                    // its fields are read.
                    SipSignalSendEvent sendEvent = SipSignalSendEvent.typeCastPhoneEvent(event);
                    clientUUID = sendEvent.getClientUUID();
                    method = sendEvent.getMethod();
                    statusCode = sendEvent.getStatusCode();
                    branch = sendEvent.getBranch();
                    cSeq = sendEvent.getCSeq();
                    time = sendEvent.getSendTime();
                    type = 0;
                    break;
                case EVT_SIP_SIGNAL_RECEIVED:
                    SipSignalReceivedEvent receivedEvent = SipSignalReceivedEvent.typeCastPhoneEvent(event);
                    clientUUID = receivedEvent.getClientUUID();
                    method = receivedEvent.getMethod();
                    statusCode = receivedEvent.getStatusCode();
                    branch = receivedEvent.getBranch();
                    cSeq = receivedEvent.getCSeq();
                    time = receivedEvent.getReceiveTime();
                    // Only received signals fill the peer IP and port here.
                    receivedIp = receivedEvent.getReceivedIp();
                    rport = receivedEvent.getReport();
                    type = 1;
                    break;
                default:
                    break;
            }
            // The map is built after the switch so that both branches share one set of puts.
            // Unlike callId, these keys are written even when empty.
            HashMap<String, String> hash = new HashMap<>();
            appendCommonInfo(hash, false);
            appendCallId(hash, clientUUID);
            hash.put("method", method);
            hash.put("statusCode", String.valueOf(statusCode));
            hash.put("branch", branch);
            hash.put("cSeq", String.valueOf(cSeq));
            hash.put("time", time);
            hash.put("type", String.valueOf(type));
            hash.put("receivedIp", receivedIp);
            hash.put("rport", String.valueOf(rport));
            LogTraceManager.getInstance().logTrace("101360", hash);
        }
    }

    public static void logNativeException(OperationExceptionEvent event) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        // The operation name is stored under type and the native happen time under time, replacing
        // no common key because the time flag was false.
        appendCallId(hash, event.getClientUUID());
        hash.put("type", event.getOperation());
        hash.put("time", event.getHappenTime());
        hash.put("reason", event.getReason());
        LogTraceManager.getInstance().logTrace("101361", hash);
    }

    public static void logIllgealOperation(final ClientCallStateEnum currentState, final String operation) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, true);
        // getCurrentState turns the state enum into a short label; a null state yields an empty
        // string.
        hash.put("currentStatus", getCurrentState(currentState));
        hash.put("operation", operation);
        LogTraceManager.getInstance().logTrace("101363", hash);
    }

    public static void logGetSBCServer(long startTime, String result, String reason, String requestType) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, false);
        hash.put("requestType", requestType);
        // The end time is taken at this call, so the interval covers the request only if the
        // method is called as soon as the request finishes.
        appendInvokeApiInfo(hash, startTime, System.currentTimeMillis(), result, reason);
        LogTraceManager.getInstance().logTrace("101638", hash);
    }

    public static void logConnectStatusChangeEvent(int sipRegisterCode, String isFront) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, true);
        hash.put("sipRegisterCode", String.valueOf(sipRegisterCode));
        hash.put("isFrond", isFront);
        LogTraceManager.getInstance().logTrace("101639", hash);
    }

    public static void logConnectStatusChanged(String status, int reconnectTimes) {
        HashMap<String, String> hash = new HashMap<>();
        appendCommonInfo(hash, true);
        hash.put("userStatus", status);
        // -1 means there is no reconnect count, and the key is then left out; any other value,
        // zero included, is written.
        if (reconnectTimes != -1) {
            hash.put("reconnectTimes", String.valueOf(reconnectTimes));
        }
        LogTraceManager.getInstance().logTrace("101486", hash);
    }

    public static String formatTime(long time) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
        // the default locale and time zone and gives millisecond precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Long.valueOf boxes the millis, which DateFormat.format(Object) accepts as a Number.
        return format.format(Long.valueOf(time));
    }

    public static String getCurrentState(ClientCallStateEnum currState) {
        // A null or unlisted state returns the empty string. Listed states drop the CLIENT_
        // prefix, except that CLIENT_HOLD gives HELD and CLIENT_MULTI_CHANNEL gives MULTICHANNEL.
        String state = "";
        if (currState != null) {
            switch (currState) {
                case CLIENT_NOLOGIN:
                    state = "NOLOGIN";
                    break;
                case CLIENT_LOGGED:
                    state = "LOGGED";
                    break;
                case CLIENT_CALLING:
                    state = "CALLING";
                    break;
                case CLIENT_CONNECTED:
                    state = "CONNECTED";
                    break;
                case CLIENT_MULTI_CHANNEL:
                    state = "MULTICHANNEL";
                    break;
                case CLIENT_CONFERENCED:
                    state = "CONFERENCED";
                    break;
                case CLIENT_HOLD:
                    state = "HELD";
                    break;
                case CLIENT_UNDERWAY:
                    state = "UNDERWAY";
                    break;
                default:
                    break;
            }
        }
        return state;
    }

    public static String getInvokeApiReason(ErrorCodeType type) {
        // Each listed code maps to its own constant name, so RSN_LINK_NOT_UP gives
        // "RSN_LINK_NOT_UP", and any other code falls back to toString. type must be non-null,
        // because switching on a null enum throws NullPointerException.
        String reason = "";
        switch (type){
            case SUCCESS:
                reason = "SUCCESS";
                break;
            case DESTROYING_CLIENT:
                reason = "DESTROYING_CLIENT";
                break;
            case RSN_INVALID_STATION_STATE:
                reason = "RSN_INVALID_STATION_STATE";
                break;
            case RSN_EXIST_AGENT_LOGIN:
                reason = "RSN_EXIST_AGENT_LOGIN";
                break;
            case RSN_EXCEPTION_EXIT:
                reason = "RSN_EXCEPTION_EXIT";
                break;
            case RSN_FUNCTION_RESPOND_TIMEOUT:
                reason = "RSN_FUNCTION_RESPOND_TIMEOUT";
                break;
            case RSN_LINK_NOT_UP:
                reason = "RSN_LINK_NOT_UP";
                break;
            case RSN_CALL_STATE_ERROR:
                reason = "RSN_CALL_STATE_ERROR";
                break;
            case RSN_DEVICE_NO_READY:
                reason = "RSN_DEVICE_NO_READY";
                break;
            case RSN_INVALID_CALL_ID:
                reason = "RSN_INVALID_CALL_ID";
                break;
            case REGISTER_FAILED:
                reason = "REGISTER_FAILED";
                break;
            case NULL_PARAM:
                reason = "NULL_PARAM";
                break;
            case RSN_SEND_EVENT_ERROR:
                reason = "RSN_SEND_EVENT_ERROR";
                break;
            case SWITCHING_NETWORK:
                reason = "SWITCHING_NETWORK";
                break;
            case RSN_FUNCTION_TIMEOUT:
                reason = "RSN_FUNCTION_TIMEOUT";
                break;
            case RSN_ISNOT_RESPOND:
                reason = "RSN_ISNOT_RESPOND";
                break;
            default:
                reason = type.toString();
        }
        return reason;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeAndFormat() {
        // Same pattern and per-call formatter as formatTime, applied to the current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return format.format(new Date());
    }

    public static void initNetworkType() {
        // Should run before the first network-change check, so that the comparison starts from the
        // real type rather than the default 0.
        lastNetworkType = getNetworkType();
    }

    /**
     * 检查时间偏差
     */
    public static void logTimeOffset() {
        // The NTP query blocks on the network, and Android disallows network access on the main
        // thread, so it runs on a new thread, the caller returns at once and the record is sent
        // from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long ntpUTC = TrueTime.build()
                        .withNtpHost("ntp1.aliyun.com")
                        .withConnectionTimeout(31428)
                        .getTimeNow();
                // A positive value means the device clock is ahead of NTP time: a device reading
                // of 10500 ms against 10000 ms from NTP gives an offset of 500.
                long timeOffset = System.currentTimeMillis() - ntpUTC;

                HashMap<String, String> hash = new HashMap<>();
                appendCommonInfo(hash, true);
                hash.put("offsetTime", String.valueOf(timeOffset));
                LogTraceManager.getInstance().logTrace("101336", hash);

            }
        }).start();
    }

}
