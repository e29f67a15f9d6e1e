/*
 * Translates the native phone client's enums, call-info records and events into the SDK's own
 * wrapper types, so the rest of the SDK never handles native types directly. Each method is
 * stateless and static, and several of them build on one another: the vector and event converters
 * reuse the call-state and call-info mappings. The two dump-based converters take one dump string
 * and read each statistic out of it separately through DumpInfoUtils. Most converters return null
 * on null input, on input they cannot map, or on an event of the wrong type, so callers must check
 * the result for null.
 */
package com.ctrip.basebiz.phonesdk.wrap.utils;

import android.text.TextUtils;

import com.ctrip.basebiz.phoneclient.CallState;
import com.ctrip.basebiz.phoneclient.ConnectCallEvent;
import com.ctrip.basebiz.phoneclient.DisconnectEvent;
import com.ctrip.basebiz.phoneclient.DumpEvent;
import com.ctrip.basebiz.phoneclient.ErrorCodeType;
import com.ctrip.basebiz.phoneclient.EventIdType;
import com.ctrip.basebiz.phoneclient.HangupStatus;
import com.ctrip.basebiz.phoneclient.IncomingCallEvent;
import com.ctrip.basebiz.phoneclient.PhoneCallInfoVector;
import com.ctrip.basebiz.phoneclient.PhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.AbstractPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.AnswerCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.HangupCallEvent;
import com.ctrip.basebiz.phonesdk.wrap.event.IPhoneEvent;
import com.ctrip.basebiz.phonesdk.wrap.model.CallQuality;
import com.ctrip.basebiz.phonesdk.wrap.model.CallStatistics;
import com.ctrip.basebiz.phonesdk.wrap.model.PhoneCallInfo;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.CallHangupReason;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientCallState;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientResultCode;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {


    /**
     * Maps each native call state to a client state through a fixed switch. The argument must not
     * be null, because switching on a null enum throws NullPointerException.
     */
    public static ClientCallState callState2ClientCallState(CallState callState) {

        ClientCallState clientCallState;

        switch (callState) {
            case NOSTATE:
                clientCallState = ClientCallState.INITIALIZATION;
                break;
            case CALLING:
                clientCallState = ClientCallState.ORIGINATED;
                break;
            case INCOMING:
                clientCallState = ClientCallState.INCOMING;
                break;
            case EARLY:
                clientCallState = ClientCallState.ALERTING;
                break;
            // CONNECTING goes to ORIGINATED, the same as CALLING, so the client cannot tell the
            // two states apart.
            case CONNECTING:
                clientCallState = ClientCallState.ORIGINATED;
                break;
            case CONFIRMED:
                clientCallState = ClientCallState.ANSWERED;
                break;
            case HELD:
                clientCallState = ClientCallState.HELD;
                break;
            case CALL_DISCONNECTTED:
                clientCallState = ClientCallState.HANGUP;
                break;
            // Any native state added later without a case here is reported as INITIALIZATION.
            default:
                clientCallState = ClientCallState.INITIALIZATION;
                break;
        }

        return clientCallState;
    }


    /**
     * Collapses the native error codes into fewer client result codes. For example,
     * RSN_ISNOT_RESPOND and RSN_FUNCTION_RESPOND_TIMEOUT both become FUNCTION_TIMEOUT. A null
     * argument throws NullPointerException at the switch.
     */
    public static ClientResultCode errorCodeType2ClientResultCode(ErrorCodeType errorCodeType) {

        ClientResultCode clientResultCode;

        switch (errorCodeType) {
            case RSN_EXCEPTION_EXIT:
            case RSN_SEND_EVENT_ERROR:
                clientResultCode = ClientResultCode.EXCEPTION;
                break;
            case RSN_DEVICE_NO_READY:
                clientResultCode = ClientResultCode.DEVICE_UNREADY;
                break;
            case ILLEGAL_OPERATION:
                clientResultCode = ClientResultCode.ILLEGAL_OPERATION;
                break;
            case SERVICE_UNAVAILABLE:
                clientResultCode = ClientResultCode.SERVICE_UNAVAILABLE;
                break;
            case RSN_FUNCTION_TIMEOUT:
                clientResultCode = ClientResultCode.IP_SERVICE_TIMEOUT;
                break;
            case RSN_LINK_NOT_UP:
                clientResultCode = ClientResultCode.LINK_NOT_UP;
                break;
            case RSN_CALL_STATE_ERROR:
                clientResultCode = ClientResultCode.CALL_STATE_ERROR;
                break;
            case RSN_ISNOT_RESPOND:
            case RSN_FUNCTION_RESPOND_TIMEOUT:
                clientResultCode = ClientResultCode.FUNCTION_TIMEOUT;
                break;
            case RSN_INVALID_CALL_ID:
                clientResultCode = ClientResultCode.INVALID_CALLID;
                break;
            case NULL_PARAM:
                clientResultCode = ClientResultCode.PARAM_ERROR;
                break;
            // Both intermediate success codes, alerting and connected, count as plain SUCCESS.
            case RSN_SUCCESS_ALERTING:
            case RSN_SUCCESS_CONNECTED:
            case SUCCESS:
                clientResultCode = ClientResultCode.SUCCESS;
                break;
            case AUDIO_INIT_FAILED:
                clientResultCode = ClientResultCode.AUDIO_INIT_FAILED;
                break;
            // Any code with no case here, including ones added to the native enum later, becomes
            // OTHER_FAILED.
            default:
                clientResultCode = ClientResultCode.OTHER_FAILED;
                break;
        }

        return clientResultCode;
    }


    /**
     * Copies a native call-info record field by field into the wrapper model and returns null for
     * null input. The display name is left unset here.
     */
    public static PhoneCallInfo phoneCallInfo2PhoneCallInfo(com.ctrip.basebiz.phoneclient.PhoneCallInfo raw) {

        PhoneCallInfo callInfo = null;

        if (raw != null) {
            callInfo = new PhoneCallInfo();
            callInfo.setCallState(callState2ClientCallState(raw.getCallState()));
            // The client UUID becomes the call id. The UUI is copied exactly as it arrives,
            // without the decoding that phoneEvent2PhoneEvent applies to incoming calls.
            callInfo.setCallId(raw.getClientUUID());
            callInfo.setUui(raw.getUui());
            callInfo.setCallingNumber(raw.getCalling());
            callInfo.setCalledNumber(raw.getCalled());
        }
        return callInfo;
    }

    /**
     * Returns null, not an empty list, when the vector is null or has no entries.
     */
    public static List<PhoneCallInfo> phoneCallInfoVector2List(PhoneCallInfoVector raw) {
        List<PhoneCallInfo> callInfoList = null;

        if (raw != null && raw.size() > 0) {
            callInfoList = new ArrayList<PhoneCallInfo>();
            for (int i = 0; i < raw.size(); i++) {
                com.ctrip.basebiz.phoneclient.PhoneCallInfo info = raw.get(i);
                // Null entries are skipped, so the list can be shorter than raw.size(). For
                // example, a vector of 3 with one null entry yields a list of 2.
                if (info != null) {
                    callInfoList.add(phoneCallInfo2PhoneCallInfo(info));
                }
            }
        }
        return callInfoList;
    }


    /**
     * Builds full call statistics only from an EVT_DUMP event and returns null for any other event
     * or for null. Every metric is parsed independently from the same dump string.
     */
    public static CallStatistics phoneEvent2Statistics(PhoneEvent raw) {
        CallStatistics statistics = null;
        if (raw != null && raw.getEventId() == EventIdType.EVT_DUMP) {
            // The cast runs only after the event id check, so it is never applied to a non-dump
            // event.
            DumpEvent event = DumpEvent.typeCastPhoneEvent(raw);
            statistics = new CallStatistics();
            String dumpInfo = event.getDumpInfo();
            statistics.setCallId(event.getClientUUID());
            statistics.setDuration(DumpInfoUtils.getCallDurationFromDump(dumpInfo));
            statistics.setCode(DumpInfoUtils.getCodeFromDump(dumpInfo));
            statistics.setSamplingRate(DumpInfoUtils.getSamplingRateFromDump(dumpInfo));
            statistics.setRxPackages(DumpInfoUtils.getRxPackagesFromDump(dumpInfo));
            statistics.setRxBytes(DumpInfoUtils.getRxBytesFromDump(dumpInfo));
            statistics.setRxLost(DumpInfoUtils.getRxLostFromDump(dumpInfo));
            statistics.setRxMaxLossPeriod(DumpInfoUtils.getRxMaxLostPeriodFromDump(dumpInfo));
            statistics.setRxAvgLossPeriod(DumpInfoUtils.getRxAvgLostPeriodFromDump(dumpInfo));
            statistics.setRxMinLossPeriod(DumpInfoUtils.getRxMinLostPeriodFromDump(dumpInfo));
            statistics.setRxMinJitter(DumpInfoUtils.getRxMinJitterFromDump(dumpInfo));
            statistics.setRxMaxJitter(DumpInfoUtils.getRxMaxJitterFromDump(dumpInfo));
            statistics.setRxSpeed(DumpInfoUtils.getRxSpeedFromDump(dumpInfo));
            statistics.setRxAvgJitter(DumpInfoUtils.getRxAvgJitterFromDump(dumpInfo));
            statistics.setRxMissed(DumpInfoUtils.getRxMissedFromDump(dumpInfo));
            statistics.setTxSpeed(DumpInfoUtils.getTxSpeedFromDump(dumpInfo));
            statistics.setTxPackages(DumpInfoUtils.getTxPackagesFromDump(dumpInfo));
            statistics.setTxBytes(DumpInfoUtils.getTxBytesFromDump(dumpInfo));
            statistics.setTxMissed(DumpInfoUtils.getTxMissedFromDump(dumpInfo));
            statistics.setTxLost(DumpInfoUtils.getTxLostFromDump(dumpInfo));
        }
        return statistics;
    }


    /**
     * Builds a reduced quality record holding six metrics from a caller-supplied call id and dump
     * string. It returns null if either one is null or empty.
     */
    public static CallQuality dumpInfo2CallQuality(String callId, String dumpInfo) {
        CallQuality callQuality = null;

        if (!TextUtils.isEmpty(callId) && !TextUtils.isEmpty(dumpInfo)) {

            callQuality = new CallQuality();
            callQuality.setCallId(callId);
            callQuality.setRxSpeed(DumpInfoUtils.getRxSpeedFromDump(dumpInfo));
            callQuality.setRxAvgJitter(DumpInfoUtils.getRxAvgJitterFromDump(dumpInfo));
            callQuality.setRxAvgLossPeriod(DumpInfoUtils.getRxAvgLostPeriodFromDump(dumpInfo));
            callQuality.setRxLost(DumpInfoUtils.getRxLostFromDump(dumpInfo));
            callQuality.setRxMissed(DumpInfoUtils.getRxMissedFromDump(dumpInfo));
            callQuality.setTxSpeed(DumpInfoUtils.getTxSpeedFromDump(dumpInfo));
        }
        return callQuality;
    }


    /**
     * Produces the same six-metric quality record as dumpInfo2CallQuality, but takes the call id
     * and dump text from an EVT_DUMP event. Any other event gives null.
     */
    public static CallQuality phoneEvent2CallQuality(PhoneEvent raw) {
        CallQuality callQuality = null;

        if (raw != null && raw.getEventId() == EventIdType.EVT_DUMP) {
            DumpEvent dumpEvent = DumpEvent.typeCastPhoneEvent(raw);

            callQuality = new CallQuality();
            String dumpInfo = dumpEvent.getDumpInfo();
            callQuality.setCallId(dumpEvent.getClientUUID());
            callQuality.setRxSpeed(DumpInfoUtils.getRxSpeedFromDump(dumpInfo));
            callQuality.setRxAvgJitter(DumpInfoUtils.getRxAvgJitterFromDump(dumpInfo));
            callQuality.setRxAvgLossPeriod(DumpInfoUtils.getRxAvgLostPeriodFromDump(dumpInfo));
            callQuality.setRxLost(DumpInfoUtils.getRxLostFromDump(dumpInfo));
            callQuality.setRxMissed(DumpInfoUtils.getRxMissedFromDump(dumpInfo));
            callQuality.setTxSpeed(DumpInfoUtils.getTxSpeedFromDump(dumpInfo));
        }

        return callQuality;
    }


    /**
     * Converts only incoming, connect and disconnect events into the SDK event types, and returns
     * null for every other event id and for null input. Each case builds a new PhoneCallInfo from
     * the numbers and client UUID carried by the event.
     */
    public static IPhoneEvent phoneEvent2PhoneEvent(PhoneEvent raw) {

        IPhoneEvent clientPhoneEvent = null;

        if (raw != null) {
            AbstractPhoneEvent event = null;

            switch (raw.getEventId()) {
                case EVT_INCOMING_CALL: {
                    IncomingCallEvent incomingCallEvent = IncomingCallEvent.typeCastPhoneEvent(raw);
                    PhoneCallInfo phoneCallInfo = new PhoneCallInfo();
                    phoneCallInfo.setCallingNumber(incomingCallEvent.getCalling());
                    phoneCallInfo.setCalledNumber(incomingCallEvent.getCalled());
                    phoneCallInfo.setCallId(incomingCallEvent.getClientUUID());
                    phoneCallInfo.setDisplayName(incomingCallEvent.getDisplayName());
                    //获取呼入事件UUI
                    String incomingCallUui = incomingCallEvent.getUUI();
                    // A null or empty UUI becomes "" so consumers never receive null. A UUI that
                    // starts with 00C8, in either letter case, is passed through
                    // CallInfoUtils.decodeUUI. Any other UUI is kept unchanged.
                    if (TextUtils.isEmpty(incomingCallUui)) {
                        incomingCallUui = "";
                    } else if (incomingCallUui.startsWith("00C8") || incomingCallUui.startsWith("00c8")) {
                        //解码UUI
                        incomingCallUui = CallInfoUtils.decodeUUI(incomingCallUui);
                    }
                    phoneCallInfo.setUui(incomingCallUui);

                    // The fully qualified name is needed because the imported IncomingCallEvent is
                    // the native class being converted from.
                    event = new com.ctrip.basebiz.phonesdk.wrap.event.IncomingCallEvent();
                    event.setPhoneCallInfo(phoneCallInfo);
                    break;
                }
                // Connect events become AnswerCallEvent and carry only the numbers and the call
                // id, with no UUI or display name.
                case EVT_CONNECT_CALL: {
                    ConnectCallEvent connectCallEvent = ConnectCallEvent.typeCastPhoneEvent(raw);
                    PhoneCallInfo phoneCallInfo = new PhoneCallInfo();
                    phoneCallInfo.setCallingNumber(connectCallEvent.getCalling());
                    phoneCallInfo.setCalledNumber(connectCallEvent.getCalled());
                    phoneCallInfo.setCallId(connectCallEvent.getClientUUID());

                    event = new AnswerCallEvent();
                    event.setPhoneCallInfo(phoneCallInfo);
                    break;
                }
                // Disconnect events become HangupCallEvent, carrying both the raw numeric code and
                // a derived hangup reason.
                case EVT_DISCONNECT_CALL: {
                    DisconnectEvent disconnectEvent = DisconnectEvent.typeCastPhoneEvent(raw);
                    PhoneCallInfo phoneCallInfo = new PhoneCallInfo();
                    phoneCallInfo.setCallingNumber(disconnectEvent.getCalling());
                    phoneCallInfo.setCalledNumber(disconnectEvent.getCalled());
                    phoneCallInfo.setCallId(disconnectEvent.getClientUUID());
                    event = new HangupCallEvent();
                    //设置挂断原因
                    int hangupCode = disconnectEvent.getCodeNumber();
                    CallHangupReason hangupReason;
                    // The native hangup status takes priority. The numeric code is consulted only
                    // when the status matches none of the seven listed values.
                    if (disconnectEvent.getHangupStatus() == HangupStatus.NOANSWER) {
                        hangupReason = CallHangupReason.NOANSWER;
                    } else if (disconnectEvent.getHangupStatus() == HangupStatus.REJECT) {
                        hangupReason = CallHangupReason.REJECT;
                    } else if (disconnectEvent.getHangupStatus() == HangupStatus.NORMAL) {
                        hangupReason = CallHangupReason.NORMAL;
                    } else if (disconnectEvent.getHangupStatus() == HangupStatus.CANCEL) {
                        hangupReason = CallHangupReason.CANCEL;
                    } else if (disconnectEvent.getHangupStatus() == HangupStatus.BUSY) {
                        hangupReason = CallHangupReason.BUSY;
                    } else if (disconnectEvent.getHangupStatus() == HangupStatus.NOT_FOUND) {
                        // A native NOT_FOUND status is reported to clients as OFF_LINE.
                        hangupReason = CallHangupReason.OFF_LINE;
                    } else if (disconnectEvent.getHangupStatus() == HangupStatus.REQUEST_TIMEOUT) {
                        hangupReason = CallHangupReason.REQUEST_TIMEOUT;
                    } else {
                        // The exact codes 403 and 481 are checked before the ranges so they get
                        // their own reasons. For example, 486 gives CLIENT_RESPONSES_FAILURE, 503
                        // gives SERVER_RESPONSES_FAILURE, 603 gives
                        // HANGUP_STATUS_DESTINATION_RESPONSES_FAILURE, and 0 or 700 gives OTHER.
                        if (hangupCode == 403) {
                            hangupReason = CallHangupReason.FORBIDDEN;
                        } else if (hangupCode == 481) {
                            hangupReason = CallHangupReason.SERVER_NOSESSION;
                        } else if (hangupCode >= 400 && hangupCode < 500) {
                            hangupReason = CallHangupReason.CLIENT_RESPONSES_FAILURE;
                        } else if (hangupCode >= 500 && hangupCode < 600) {
                            hangupReason = CallHangupReason.SERVER_RESPONSES_FAILURE;
                        } else if (hangupCode >= 600 && hangupCode < 700) {
                            hangupReason = CallHangupReason.HANGUP_STATUS_DESTINATION_RESPONSES_FAILURE;
                        } else {
                            hangupReason = CallHangupReason.OTHER;
                        }
                    }
                    ((HangupCallEvent) event).setHangupCode(hangupCode);
                    ((HangupCallEvent) event).setHangupStatus(hangupReason);
                    event.setPhoneCallInfo(phoneCallInfo);
                    break;
                }
                // For unhandled event ids, event stays null and the method returns null.
                default:
                    break;
            }
            clientPhoneEvent = event;
        }
        return clientPhoneEvent;
    }


}
