/*
 * Starts customer-service chats from business pages and conversation screens. It sends either an
 * AI-chat request or a counsel request through IMHttpClientManager, and opens ChatActivity when
 * the reply is usable. startChatFromBu is the main entry: once the SDK reports that init has
 * finished, it picks the AI path or the counsel path by bizType. The AI path falls back to the
 * counsel path when the server answers that no AI chat is needed. startCounselFromTrain builds a
 * StartChatOption from a string map that carries a Base64 JSON "ext" and hands it to
 * startChatFromBu. Callers get each outcome through IMResultCallBack as SUCCESS or FAILED, and the
 * counsel requests also log a trace with the status code.
 */
package ctrip.android.imkit.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.dependent.ChatUserManager;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.SupportAIBizConfig;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.implus.AIChatAPI;
import ctrip.android.imlib.sdk.implus.StartCounselAPI;
import ctrip.android.imlib.sdk.listener.IMSDKInitStatusListener;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class IMPlusManager {
    /**
     * Created by the first instance() call and reused by every later call.
     */
    private static IMPlusManager instance;

    public static IMPlusManager instance() {
        if (instance == null) instance = new IMPlusManager();
        return instance;
    }

    /**
     * Holds one chat request. Page and content fields and buExt go into the request's order info.
     * aiParam and the AI question key/value pair are passed on to ChatActivity. bizType picks AI
     * mode or counsel mode.
     */
    public static class StartChatOption {
        public String pageId;
        public String buType;
        public String contentType;
        public String contentValue;
        public com.alibaba.fastjson.JSONObject buExt;
        public String aiQuestionValue;
        public String aiQuestionKey;
        public com.alibaba.fastjson.JSONObject aiParam;
        public int bizType;
        public int knowledgeType = 0;
    }

    /**
     * Sends StartAIChatRequestType and opens the returned group chat. If the server reports
     * needAIChat false, it hands the same arguments to startCounselForBU, which then answers the
     * callback.
     */
    private void startAIChatForBU(final Activity context, final String extParamsType, final StartChatOption opts, final IMResultCallBack callBack) {
        if (opts == null) return;
        AIChatAPI.OrderInfo orderInfo = new AIChatAPI.OrderInfo();
        orderInfo.pageId = opts.pageId;
        orderInfo.contentType = opts.contentType;
        orderInfo.contentValue = opts.contentValue;
        orderInfo.extProperty = opts.buExt;
        AIChatAPI.AcdInfo acdInfo = new AIChatAPI.AcdInfo();
        acdInfo.buType = opts.buType;
        acdInfo.partnerId = extParamsType;
        // An empty partner id is sent as 0. Any other value must parse as a decimal long, so "123"
        // becomes 123L and a non-numeric string throws NumberFormatException before any request is
        // sent.
        long partnerIdLong = TextUtils.isEmpty(extParamsType) ? 0 : Long.parseLong(extParamsType);
        IMHttpClientManager.instance().sendRequest(
                new AIChatAPI.StartAIChatRequestType(opts.bizType, opts.buType, partnerIdLong, opts.aiParam, orderInfo, acdInfo),
                AIChatAPI.StartAIChatResponseType.class,
                new SOAHTTPHelperV2.HttpCallback<AIChatAPI.StartAIChatResponseType>() {
                    @Override
                    public void onSuccess(AIChatAPI.StartAIChatResponseType bean) {
                        if (bean == null) {
                            if (callBack != null) {
                                callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                            }
                            return;
                        }
                        // Only status code 0 with both status and groupInfo present counts as
                        // success; anything else reports FAILED without opening a screen.
                        if (bean.status == null || bean.groupInfo == null || bean.status.code != 0) {
                            if (callBack != null) {
                                callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                            }
                            return;
                        }
                        if (bean.needAIChat) {
                            // isAIJump stays true when the member list is null or empty, or when
                            // every non-null member is a bot. The first non-bot member sets it to
                            // false, so members [bot, agent] give false and [bot, null] give true.
                            boolean isAIJump = true;
                            if (bean.members != null && bean.members.size() > 0) {
                                for (int i = 0; i < bean.members.size(); i++) {
                                    if (bean.members.get(i) != null && !bean.members.get(i).isBot) {
                                        isAIJump = false;
                                        break;
                                    }
                                }
                            }
                            // A groupId of 0 means there is no group to open, so the call fails
                            // even though needAIChat was set.
                            if (bean.groupInfo.groupId == 0) {
                                if (callBack != null) {
                                    callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                                }
                                return;
                            }
                            String threadId = bean.threadId;
                            // The numeric groupId is passed as a string, and aiParam is serialized
                            // to JSON text, or "" when absent.
                            ChatActivity.startChatDetailFromBU(context, bean.groupInfo.groupId + "", bean.groupInfo.groupName, bean.groupInfo.gType, threadId, opts.aiQuestionValue, opts.aiQuestionKey, opts.aiParam == null ? "" : opts.aiParam.toString(), isAIJump);
                            if (callBack != null) {
                                callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
                            }
                        } else {
                            startCounselForBU(context, extParamsType, opts, callBack);
                        }
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception exception) {
                        if (callBack != null) {
                            callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                        }
                    }
                }
        );
    }

    /**
     * Sends a StartCounselRequest with referer "BU_PAGE" and opens the returned conversation only
     * when it is a usable group chat.
     */
    private void startCounselForBU(final Activity context, String extParamsType, final StartChatOption opts, final IMResultCallBack callBack) {
        if (opts == null) return;
        // Shared by both callbacks. It keeps referer and buType, and gets "code" filled in just
        // before each "o_im_startCounsel" trace.
        final Map<String, String> logMap = new HashMap<>();
        logMap.put("referer", "BU_PAGE");
        logMap.put("buType", opts.buType);
        StartCounselAPI.orderInfoV2 orderInfo = new StartCounselAPI.orderInfoV2();
        orderInfo.contentType = opts.contentType;
        orderInfo.contentValue = opts.contentValue;
        orderInfo.pageId = opts.pageId;
        orderInfo.extProperty = opts.buExt;
        IMHttpClientManager.instance().sendRequest(
                new StartCounselAPI.StartCounselRequest(StartCounselAPI.ContentType.IM, opts.bizType, opts.buType, extParamsType,
                        orderInfo, "BU_PAGE"), StartCounselAPI.StartCounselResponse.class,
                new SOAHTTPHelperV2.HttpCallback<StartCounselAPI.StartCounselResponse>() {
                    @Override
                    public void onSuccess(StartCounselAPI.StartCounselResponse bean) {
                        // 501 is the code logged locally when the reply has no status.
                        if (bean.status == null) {
                            logMap.put("code", "501");
                            CtripActionLogUtil.logTrace("o_im_startCounsel", logMap);
                            if (callBack != null) {
                                callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                            }
                            return;
                        }
                        String code = bean.status.code;
                        logMap.put("code", code);
                        CtripActionLogUtil.logTrace("o_im_startCounsel", logMap);
                        // Codes 200, 201 and 302 are accepted, but only together with a
                        // conversation object; every other code falls through to FAILED.
                        if (("200".equals(code) || "201".equals(code) || "302".equals(code))
                                && bean.conversation != null) {
                            String threadId = bean.conversation.threadId;
                            String partnerJId = bean.conversation.partnerJid;
                            // The chat opens only when a partner JID is present, no partner id was
                            // passed in, and chatType is "groupchat".
                            if (!TextUtils.isEmpty(partnerJId) && TextUtils.isEmpty(extParamsType) && TextUtils.equals("groupchat", bean.conversation.chatType)) {
                                // The last flag is true only for code 302, because 200 and 201
                                // both make it false.
                                ChatActivity.startChatDetailFromBU(context, partnerJId, null, bean.conversation.gType,
                                        threadId, opts.aiQuestionValue, opts.aiQuestionKey,
                                        opts.aiParam == null ? "" : opts.aiParam.toString(),
                                        !"200".equals(code) && !"201".equals(code));
                                if (callBack != null) {
                                    callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
                                }
                                return;
                            }
                        }
                        // Reached for unaccepted codes, a missing conversation, or a conversation
                        // that fails the group-chat checks.
                        if (callBack != null) {
                            callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                        }
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception exception) {
                        if (callBack != null) {
                            callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                        }
                        // 502 is the code logged locally on a transport failure. It is logged
                        // after the caller has been answered.
                        logMap.put("code", "502");
                        CtripActionLogUtil.logTrace("o_im_startCounsel", logMap);
                    }
                });
    }

    /**
     * Posts one AI chat message from the network thread and relays the raw reply to the callback
     * without checking its status.
     */
    public void sendAIQuestion(final String threadId, final long groupId, final int bizType,
                               final int contentType, final String contentValue, final String aiQuestionKey, final String aiQuestionValue
            , final int isAutoQuestion, final String buType, final String chatId, final IMResultCallBack<AIChatAPI.SendAIChatMessageResponseType> callBack) {
        // The request is issued from ThreadUtils' network thread rather than the calling thread.
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                IMHttpClientManager.instance().sendRequest(
                        new AIChatAPI.SendAIChatMessageRequestType(threadId, groupId, bizType, contentType, contentValue, aiQuestionKey, aiQuestionValue, isAutoQuestion, buType, chatId),
                        AIChatAPI.SendAIChatMessageResponseType.class, new SOAHTTPHelperV2.HttpCallback<AIChatAPI.SendAIChatMessageResponseType>() {
                            @Override
                            public void onSuccess(AIChatAPI.SendAIChatMessageResponseType bean) {
                                if (callBack != null) {
                                    callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, bean, null);
                                }
                            }

                            @Override
                            public void onFailed(BaseHTTPRequest request, Exception e) {
                                if (callBack != null) {
                                    // On failure the exception is passed through, unlike the
                                    // start-chat methods, which pass null.
                                    callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Starts an AI chat for a conversation screen with an empty OrderInfo, and returns the raw
     * reply instead of opening a screen.
     */
    public void startAIChatForCov(int bizType, String buType, String extParamsType,
                                  com.alibaba.fastjson.JSONObject aiParam, final IMResultCallBack<AIChatAPI.StartAIChatResponseType> callBack) {
        AIChatAPI.AcdInfo acdInfo = new AIChatAPI.AcdInfo();
        acdInfo.buType = buType;
        acdInfo.partnerId = extParamsType;
        // Same partner id rule as startAIChatForBU: an empty value becomes 0 and any other value
        // must parse as a long.
        long partnerIdLong = TextUtils.isEmpty(extParamsType) ? 0 : Long.parseLong(extParamsType);
        IMHttpClientManager.instance().sendRequest(
                new AIChatAPI.StartAIChatRequestType(bizType, buType, partnerIdLong, aiParam, new AIChatAPI.OrderInfo(), acdInfo),
                AIChatAPI.StartAIChatResponseType.class,
                new SOAHTTPHelperV2.HttpCallback<AIChatAPI.StartAIChatResponseType>() {
                    @Override
                    public void onSuccess(AIChatAPI.StartAIChatResponseType bean) {
                        // SUCCESS here only means the HTTP call returned. status and groupInfo are
                        // not inspected, so the caller must check them.
                        if (callBack != null) {
                            callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, bean, null);
                        }
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception exception) {
                        if (callBack != null) {
                            callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                        }
                    }
                }
        );
    }


    /**
     * Entry point for business pages: it returns early on null options and otherwise always
     * answers through callBack once the SDK reports init finished.
     */
    public void startChatFromBu(Context context, StartChatOption opts, IMResultCallBack callBack) {
        if (opts == null) return;
        // When the user is logged out, an Activity context is sent to the login screen, but the
        // flow does not stop and the chat request is still sent.
        if (!IMSDK.getService(IMLoginService.class).isLogined()) {
            if (context != null && context instanceof Activity) {
                ChatUserManager.jumpToLogin((Activity) context);
            }
        }
        final int bizType = opts.bizType;
        // The request waits for the SDK init listener, and the finishInited flag is not checked.
        // Both paths get a null Activity and an empty partner id, which satisfies the
        // empty-partner condition in startCounselForBU.
        IMSDK.addIMSDKInitStatusListener(new IMSDKInitStatusListener() {
            @Override
            public void finishInited(boolean b) {
                if (SupportAIBizConfig.supportAIMode(bizType)) {
                    startAIChatForBU(null, "", opts, callBack);
                } else {
                    startCounselForBU(null, "", opts, callBack);
                }
            }
        });
    }

    /**
     * Same counsel request as startCounselForBU, but with referer "IM_CONV". It returns the raw
     * response to the caller instead of opening ChatActivity.
     */
    public void startCounselForCov(final Activity context, String extParamsType, final StartChatOption opts, final IMResultCallBack callBack) {
        if (opts == null) return;
        final Map<String, String> logMap = new HashMap<>();
        logMap.put("referer", "IM_CONV");
        logMap.put("buType", opts.buType);
        StartCounselAPI.orderInfoV2 orderInfo = new StartCounselAPI.orderInfoV2();
        orderInfo.contentType = opts.contentType;
        orderInfo.contentValue = opts.contentValue;
        orderInfo.pageId = opts.pageId;
        orderInfo.extProperty = opts.buExt;
        IMHttpClientManager.instance().sendRequest(
                new StartCounselAPI.StartCounselRequest(StartCounselAPI.ContentType.IM, opts.bizType, opts.buType, extParamsType,
                        orderInfo, "IM_CONV"), StartCounselAPI.StartCounselResponse.class,
                new SOAHTTPHelperV2.HttpCallback<StartCounselAPI.StartCounselResponse>() {
                    @Override
                    public void onSuccess(StartCounselAPI.StartCounselResponse bean) {
                        if (bean.status == null) {
                            logMap.put("code", "501");
                            CtripActionLogUtil.logTrace("o_im_startCounsel", logMap);
                            if (callBack != null) {
                                callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                            }
                            return;
                        }
                        String code = bean.status.code;
                        logMap.put("code", code);
                        CtripActionLogUtil.logTrace("o_im_startCounsel", logMap);
                        // Any status code is reported as SUCCESS with the bean attached, so the
                        // caller decides what codes such as 200 or 302 mean.
                        if (callBack != null) {
                            callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, bean, null);
                        }
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception exception) {
                        if (callBack != null) {
                            callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                        }
                        logMap.put("code", "502");
                        CtripActionLogUtil.logTrace("o_im_startCounsel", logMap);
                    }
                });
    }

    /**
     * Turns a flat string map into a StartChatOption and starts a chat through startChatFromBu. A
     * null map does nothing.
     */
    public void startCounselFromTrain(final Context context, Map<String, String> extMap) {
        if (extMap == null) return;
        // Outside production, an Activity context gets a start toast on the UI thread.
        if (IMSDK.getSDKOptions().envType != EnvType.PRD && context instanceof Activity) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "begin StartCounsel", Toast.LENGTH_SHORT).show();
                }
            });
        }
        LogUtil.d("startCounselFromTrain", extMap.toString());
        String buType = extMap.get("buType");
        String pageId = extMap.get("pageId");
        String bsType = extMap.get("bizType");
        // A missing "ext" key leaves base64Ext empty.
        String base64Ext = extMap.containsKey("ext") ? extMap.get("ext") : "";
        // The default is 1302. A missing or empty "bizType" keeps it, and so does an unparsable
        // one such as "abc", because parseInt throws before the assignment.
        int bizType = 1302;
        try {
            if (TextUtils.isEmpty(bsType)) {
                bizType = 1302;
            } else {
                bizType = Integer.parseInt(bsType);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String ext = "";
        try {
            // "ext" is Base64 text without line wraps, and its bytes are read as UTF-8 JSON.
            ext = new String(Base64.decode(base64Ext, Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StartChatOption option = new StartChatOption();
        option.buType = buType;
        option.pageId = pageId;
        option.bizType = bizType;
        // Only a decoded JSON object fills the AI question, aiParam and buExt fields. When
        // parseObject gives null, the option keeps just buType, pageId and bizType.
        com.alibaba.fastjson.JSONObject extObj = com.alibaba.fastjson.JSONObject.parseObject(ext);
        if (extObj != null) {
            com.alibaba.fastjson.JSONObject questionObj = extObj.getJSONObject("question");
            // The AI key defaults to "FAQ" and is replaced only when the question has both
            // non-empty text and a non-empty key.
            String key = "FAQ";
            if (questionObj != null) {
                String value = questionObj.getString("question");
                String questionKey = questionObj.getString("key");
                // The question pair is copied only when its text is non-empty, so a key without
                // text is ignored.
                if (!TextUtils.isEmpty(value)) {
                    option.aiQuestionValue = value;
                    option.aiQuestionKey = questionKey;
                    if (!TextUtils.isEmpty(questionKey)) {
                        key = questionKey;
                    }
                }
            }
            com.alibaba.fastjson.JSONObject aiParamObj = extObj.getJSONObject("aiParam");
            // A missing aiParam becomes a new object. "key" and "UID" are always written into it,
            // overriding any values that were already there.
            aiParamObj = aiParamObj == null ? new com.alibaba.fastjson.JSONObject() : aiParamObj;
            aiParamObj.put("key", key);
            aiParamObj.put("UID", IMSDK.getService(IMLoginService.class).currentAccount());
            option.aiParam = aiParamObj;
            com.alibaba.fastjson.JSONObject extobject = extObj.getJSONObject("orderInfo");
            // orderInfo is re-parsed with org.json so that convertValueToString can turn its
            // values into strings. Any exception, including a missing orderInfo, keeps the object
            // as parsed, which is null when absent.
            try {
                String easemobStr = extobject.toJSONString();
                org.json.JSONObject easemobJson = new org.json.JSONObject(easemobStr);
                option.buExt = IMPlusManager.convertValueToString(easemobJson);
            } catch (Exception e) {
                e.printStackTrace();
                option.buExt = extobject;
            }
        }
        // The result is shown only for an Activity context, on the UI thread. Non-production
        // builds toast the error code.
        IMPlusManager.instance().startChatFromBu(context, option, new IMResultCallBack() {
                    @Override
                    public void onResult(final ErrorCode errorCode, Object o, Exception e) {
                        if (context instanceof Activity) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (IMSDK.getSDKOptions().envType != EnvType.PRD) {
                                        Toast.makeText(context, "end StartCounsel : " + errorCode, Toast.LENGTH_SHORT).show();
                                    }
                                    // Any non-SUCCESS result shows a retry-later failure toast to
                                    // the user.
                                    if (errorCode != ErrorCode.SUCCESS) {
                                        Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    }
                }
        );
    }


    /**
     * Rewrites each top-level value of the given object as its string form, then copies it into a
     * fastjson JSONObject. Null input returns null.
     */
    public static JSONObject convertValueToString(org.json.JSONObject jsonObject) {
        if (jsonObject == null) return null;
        Iterator<String> it = jsonObject.keys();
        if (it != null) {
            while (it.hasNext()) {
                String key = it.next();
                // optString gives each value's text, so 5 becomes "5", true becomes "true", and a
                // nested object becomes its JSON text.
                String value = jsonObject.optString(key);
                // Values whose text is empty are left unchanged rather than written back.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The changed org.json object is serialized and parsed again, so the result is a fastjson
        // object with the same keys.
        return JSONObject.parseObject(jsonObject.toString());
    }

}
