/*
 * Starts a customer-service or AI chat session and opens the resulting screen. The public entry
 * points (conversation list, business-job JSON, bus parameter map, corp, agent and restart
 * callers) fill a StartChatOption and pass it to startChat. startChat records the latest stored
 * message ID, builds a StartChatRequest and sends it through the IM HTTP client. Except for the
 * restart path, calls go through startChatService, which shows a loading activity, turns the
 * response status into the chat screen, exclusive-agent selection or a failure, reports to the
 * caller, and clears loading after 200 ms. The static bdLocation, written by the listener set in
 * startLocate, is read by addCoordinateToProfile.
 */
package ctrip.android.imkit.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.ctrip.ct.corpfoundation.utils.AppInfoUtil;
import com.ctrip.ct.map.location.BaiduLocationManager;
import com.ctrip.ct.map.location.LocationUtils;
import com.ctrip.ct.map.location.MBDLocationListener;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.imkit.BaseActivity;
import ctrip.android.imkit.ChatActivity;
import ctrip.android.imkit.LoadingDialogActivity;
import ctrip.android.imkit.R;
import ctrip.android.imkit.ai.ExclusiveAgentSelectActivity;
import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.ChatListModel;
import ctrip.android.imkit.viewmodel.SpecialJumpConfig;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatConversationDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.implus.ai.CustomChatAPI;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.Base64Util;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CustomAIManager {

    public static enum CustomAIType {
        Agent,
        XiaoI,
        ZiZhu,
        AI
    }

    /**
     * Mutable set of start-chat parameters. The entry methods fill it, startChat reads it to build
     * the request, and parseChatOptionsFromStartChat copies part of it into the chat screen
     * options. It implements Serializable.
     */
    public static class StartChatOption implements Serializable {
        public int bizType;
        public String groupId;
        public String groupTitle;
        public int jumpType;
        public JSONObject aiParam;
        public JSONObject orderInfo;
        public JSONObject preCardInfo;
        public String sceneCode;
        public String preSale;
        public String bu;
        /**
         * Defaults to true; startChatForCov is the only method here that sets it to false, and it
         * is copied into ChatActivity.Options.fromBU.
         */
        public boolean fromBU = true;//是否从订单过来
        public String threadId;
        public String pageCode;
        public String extraParams;
        public String userProfile;
        public int knowledgeType;
        /**
         * Any value set by the caller is overwritten by startChat before the request is sent.
         */
        public String lastMsgID;//启动会话之前最新的消息ID
        public String aiQuestionValue;//AI多入口问题
        public String aiQuestionKey;//AI多入口问题意图识别的返回值
        public boolean specialAIQ;//配合多入口问题使用
        public int aiMode;
        public String exclusiveAgentUid;
    }

    private static LoadingDialogFragment mDialogFragment;

    /**
     * Sends the StartChat request and hands the raw response to the callback without checking
     * status codes, so callers must interpret data.status themselves. The callback may be null;
     * session logging still happens.
     */
    private static void startChat(final Context context, final StartChatOption option,
            final IMResultCallBack<CustomChatAPI.StartChatResponse> resultCallBack) {

        // Stays empty when the message store has no messages, so the response then carries an
        // empty lastReadMsgId.
        String msgId = "";
        IMMessage lastMessageInDB = CTChatMessageDbStore.instance().latestMsgInDB();
        if (lastMessageInDB != null) {
            msgId = lastMessageInDB.getMessageId();
        }
        // Stored on the shared option so the success callback below can copy it into the response.
        option.lastMsgID = msgId;

        // Only the "key" and "profile" entries of aiParam go into the request profile; with no
        // aiParam both are sent as empty strings.
        JSONObject profile = new JSONObject();
        profile.put("key", option.aiParam == null ? "" : option.aiParam.get("key"));
        profile.put("profile",
                option.aiParam == null ? "" : option.aiParam.get("profile"));

        CustomChatAPI.StartChatRequest request =
                new CustomChatAPI.StartChatRequest(option.bizType, option.groupId, option.groupTitle, option.bu,
                        option.preSale, option.sceneCode, option.exclusiveAgentUid, option.threadId,
                        option.pageCode, profile, option.orderInfo, option.aiMode);

        // onFailed reports FAILED with the exception, and onSuccess reports SUCCESS even when data
        // is null, leaving that check to the caller.
        IMHttpClientManager.instance().sendRequest(request, CustomChatAPI.StartChatResponse.class,
                new SOAHTTPHelperV2.HttpCallback<CustomChatAPI.StartChatResponse>() {
                    @Override
                    public void onFailed(BaseHTTPRequest request, final Exception e) {
                        if (resultCallBack != null) {
                            resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                        }
                    }

                    @Override
                    public void onSuccess(final CustomChatAPI.StartChatResponse data) {
                        if (resultCallBack != null) {
                            if (data != null) {
                                // Copied so parseChatOptionsFromStartChat can pass it to the chat
                                // screen as lastReadMsgId.
                                data.lastReadMsgId = option.lastMsgID;
                            }
                            resultCallBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, data, null);
                        }
                        // The session is traced only when the response has a session, whether or
                        // not a callback was given.
                        if (data != null && data.session != null) {
                            logSession(data.session.sid, option.pageCode);
                        }
                    }
                });
    }

    /**
     * Conversation-list entry: uses the model's partner ID as group and its biz type, fixes the AI
     * key to FAQ and the page code to IM_messagelist, then goes through the loading and routing
     * flow.
     */
    public static void startChatForCov(Context context, ChatListModel model, int jumpType,
            IMResultCallBack<CustomChatAPI.StartChatResponse> resultCallBack) {
        JSONObject o = new JSONObject();
        o.put("key", "FAQ");
        CustomAIManager.StartChatOption option = new CustomAIManager.StartChatOption();
        option.bizType = model.getConversationBizType();
        option.aiParam = o;
        option.groupId = model.getPartnerId();
        option.pageCode = "IM_messagelist";
        option.jumpType = jumpType;
        option.fromBU = false;
        startChatService(context, option, resultCallBack);
    }

    public static void startChatForCorp(Context context, StartChatOption options,
            IMResultCallBack<CustomChatAPI.StartChatResponse> resultCallBack) {
        startChatService(context, options, resultCallBack);
    }

    /**
     * Calls startChat directly, so no loading screen is shown and no status routing is done; the
     * caller receives the unprocessed response.
     */
    public static void startChatForRestartChat(Context context, final StartChatOption options,
            final IMResultCallBack<CustomChatAPI.StartChatResponse> resultCallBack) {
        startChat(context, options, resultCallBack);
    }

    public static void startChatForAgent(final Context context, final StartChatOption options,
            final IMResultCallBack<CustomChatAPI.StartChatResponse> resultCallBack) {
        startChatService(context, options, resultCallBack);
    }

    /**
     * A null params object ends with FAILED, null data and a null exception. Missing string fields
     * are passed on as null, and the ext object is turned back into text because startChatForBU
     * parses it again.
     */
    public static void startChatFromBusinessJob(final Context context, final JSONObject params,
            final IMResultCallBack<CustomChatAPI.StartChatResponse> resultCallBack) {
        if (params == null) {
            if (resultCallBack != null) {
                resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            }
        } else {
            // 启动客服界面
            LogUtil.d("startCustomerService", params.toString());
            String pageId = params.getString("pageId");
            String bizType = params.getString("bizType");
            String isPreSale = params.getString("isPreSale");
            String sceneCode = params.getString("sceneCode");
            JSONObject extjson = params.getJSONObject("ext");
            startChatForBU(context, isPreSale, sceneCode, bizType, pageId,
                    extjson == null ? "" : extjson.toString(), resultCallBack);
        }
    }

    /**
     * Map-based entry. Missing keys fall back to empty strings, except isPreSale, which becomes
     * "0". A key present with a null value still yields null. The ext entry is decoded with
     * Base64Util before parsing.
     */
    public static void startChatFromBus(final Context context, final Map<String, String> params,
            final IMResultCallBack<CustomChatAPI.StartChatResponse> resultCallBack) {
        if (params == null) {
            if (resultCallBack != null) {
                resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
            }
        } else {
            // 启动客服界面
            LogUtil.d("startCustomerService", params.toString());
            String pageId =
                    params.containsKey("pageId") ? params.get("pageId") : "";
            String bizType =
                    params.containsKey("bizType") ? params.get("bizType") : "";
            String isPreSale =
                    params.containsKey("isPreSale") ? params.get("isPreSale") : "0";
            String sceneCode =
                    params.containsKey("sceneCode") ? params.get("sceneCode") : "";
            String ext = Base64Util.getDecodeStr(params, "ext");
            startChatForBU(context, isPreSale, sceneCode, bizType, pageId, ext, resultCallBack);
        }
    }

    /**
     * Turns raw entry strings into a StartChatOption. It logs the entrance, starts location,
     * parses bizType, merges the ext JSON (question, aiParam, cardInfo, orderInfo) into the
     * option, adds location and app data to the AI profile, then starts the service flow.
     */
    private static void startChatForBU(final Context context, final String preSale, final String sceneCode,
            final String bizType,
            final String pageCode, final String ext,
            final IMResultCallBack<CustomChatAPI.StartChatResponse> resultCallBack) {
        // Logged with the raw strings, before any parsing or defaulting.
        logChatEntrance(bizType, pageCode, ext);

        // 开始定位
        startLocate();

        StartChatOption options = new StartChatOption();
        // Falls back to the first flight biz type when bizType is empty or not a number. For
        // example, "abc" throws NumberFormatException, which is caught, so the default stays; "12"
        // becomes 12.
        int mBizType = Constants.CONVERSATION_BIZ_TYPE_FLIGHT.get(0);
        try {
            if (!TextUtils.isEmpty(bizType)) {
                mBizType = Integer.valueOf(bizType);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        options.bizType = mBizType;
        String aiQuestionString = "";
        String key = "FAQ";//默认值
        // A null parse result is replaced by an empty object, so the lookups below need no null
        // checks.
        JSONObject extJson = JSONObject.parseObject(ext);
        if (extJson == null) {
            extJson = new JSONObject();
        }
        // With a non-empty question text, the text and its key are recorded, and specialAIQ is
        // true when the key is empty. The key, even empty, then goes into aiParam. With empty text
        // the key returns to FAQ. Example: {"question":"X","key":""} gives aiQuestionValue "X",
        // specialAIQ true and aiParam key "".
        JSONObject question = extJson.getJSONObject("question");
        if (question != null) {
            aiQuestionString = question.getString("question");
            key = question.getString("key");
            if (!TextUtils.isEmpty(aiQuestionString)) {
                options.aiQuestionValue = aiQuestionString;
                options.aiQuestionKey = key;
                options.specialAIQ = TextUtils.isEmpty(key);
            } else {
                key = "FAQ";
            }
        }

        // The caller's aiParam is kept, but its "key" is always overwritten with the key chosen
        // above.
        JSONObject aiParam = extJson.getJSONObject("aiParam");
        if (aiParam == null) {
            aiParam = new JSONObject();
        }
        aiParam.put("key", key);
        JSONObject preCardInfo = extJson.getJSONObject("cardInfo");
        options.preCardInfo = preCardInfo;
        JSONObject orderInfo = extJson.getJSONObject("orderInfo");
        String supplierName = "";
        String bu = "";
        // Without orderInfo, bu and the group title stay empty and the request carries a null
        // orderInfo.
        if (orderInfo != null) {
            bu = orderInfo.getString("bu");
            options.bu = bu;
            String supplierId = orderInfo.getString("supplierId");
            supplierName = orderInfo.getString("supplierName");
            // Trace: for ctype "ORD", cid "A1", supplierId "S9", supplierName "N" and scene "2",
            // aiParam gets orderid "A1", orderInfo becomes ctype "UDF", cid "S9", title "N", and
            // ext holds the original fields plus orgctype "ORD" and orgcid "A1".
            if (!TextUtils.isEmpty(supplierId) && !TextUtils.isEmpty(sceneCode) && sceneCode.equals("2")) {//对复合会话ID做orgctype补充，修改ctype/cid
                // Copied through a JSON round trip before the rewrite, so ext keeps the original
                // ctype and cid, not the rewritten ones.
                JSONObject orderinfoForExt = JSON.parseObject(orderInfo.toJSONString());
                String orderType = orderInfo.getString("ctype");
                orderinfoForExt.put("orgctype", orderType);

                String orderCid = orderInfo.getString("cid");
                orderinfoForExt.put("orgcid", orderCid);

                if ("ORD".equals(orderType)) {//如果是订单，将id传递给im plus
                    aiParam.put("orderid", orderCid);
                }
                orderInfo.put("ext", orderinfoForExt);
                orderInfo.put("ctype", "UDF");
                orderInfo.put("cid", supplierId);
                orderInfo.put("title", supplierName);
            }
            // Set whenever orderInfo exists, including when the rewrite above is skipped; it is
            // null if orderInfo has no bu.
            orderInfo.put("biz", bu);
        }

        // startLocate was only just called, so the location fix may not have arrived yet and the
        // profile can lack coordinates on this request.
        String aiProfile = aiParam.getString("profile");
        aiProfile = addCoordinateToProfile(aiProfile, pageCode);
        aiParam.put("profile", aiProfile);
        options.aiParam = aiParam;
        options.orderInfo = orderInfo;
        options.preSale = preSale;
        options.sceneCode = sceneCode;

        options.groupTitle = supplierName;
        options.pageCode = pageCode;

        // Debug toast for non-production environments only, shown when the context is an Activity
        // and posted to the UI thread.
        if (IMSDK.getSDKOptions().envType != EnvType.PRD && context instanceof Activity) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "StartChat Start", Toast.LENGTH_SHORT).show();
                }
            });
        }

        startChatService(context, options, resultCallBack);
    }

    /**
     * Returns the profile text with longitude, latitude and coordinate type added once a location
     * fix exists, plus appVersion and pageFrom. An empty profile starts from an empty object. If
     * parsing gives null, the input is returned unchanged. Example: "{"a":1}" with no fix gives
     * {"a":1,"appVersion":...,"pageFrom":fromPage}.
     */
    public static String addCoordinateToProfile(String profile, String fromPage) {
        JSONObject profileJson = new JSONObject();
        if (!TextUtils.isEmpty(profile)) {
            profileJson = JSONObject.parseObject(profile);
        }
        if (profileJson != null) {
            if (bdLocation != null) {
                profileJson.put("longitude", bdLocation.getLongitude());
                profileJson.put("latitude", bdLocation.getLatitude());
                profileJson.put("coordinate", bdLocation.getCoorType());
            }
            profileJson.put("appVersion",
                    AppInfoUtil.getVersionName(BaseContextUtil.getApplicationContext()));
            profileJson.put("pageFrom", fromPage);
            return profileJson.toString();
        }
        return profile;
    }

    /**
     * Shows loading by starting LoadingDialogActivity and hides it through
     * BaseActivity.clearLoading. Any exception is printed and swallowed, so a loading failure
     * never stops the chat flow.
     */
    private static void refreshLoading(final Context context, final boolean isShow) {
        try {
            if (isShow) {
                if (context != null && context instanceof Activity) {
                    Intent showloadingIntent = new Intent(context, LoadingDialogActivity.class);
                    // NEW_TASK lets the start work from any context; the custom transition needs
                    // an Activity, so it is applied only on this branch.
                    showloadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(showloadingIntent);
                    ((Activity) context).overridePendingTransition(R.anim.common_anim_splash_in,
                            R.anim.common_anim_splash_out);
                } else {
                    // Non-Activity contexts fall back to the application context, where NEW_TASK
                    // is required to start an activity.
                    Context applicationContext = BaseContextUtil.getApplicationContext();
                    Intent showloadingIntent =
                            new Intent(applicationContext, LoadingDialogActivity.class);
                    showloadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(showloadingIntent);
                }
            } else {
                BaseActivity.clearLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows loading, sends the request, and turns the response into navigation. The callback
     * receives the adjusted code, and the loading screen is cleared about 200 ms after every
     * outcome.
     */
    private static void startChatService(final Context context, final StartChatOption option,
            final IMResultCallBack<CustomChatAPI.StartChatResponse> callBack) {
        // 显示loading
        refreshLoading(context, true);

        startChat(context, option, new IMResultCallBack<CustomChatAPI.StartChatResponse>() {
            @Override
            public void onResult(IMResultCallBack.ErrorCode code, final CustomChatAPI.StartChatResponse data,
                    Exception e) {
                // A transport SUCCESS is downgraded to FAILED unless a status below is handled.
                // Status 0 with a group ID opens the chat, 301 opens agent selection, and 201 with
                // a group ID and replaceBiztype updates bizType and opens the chat. Any other
                // status, or 0 without a group ID, stays FAILED.
                if (code == IMResultCallBack.ErrorCode.SUCCESS) {
                    code = IMResultCallBack.ErrorCode.FAILED;
                    if (data != null && data.status != null) {
                        if (data.status.code == 0) {
                            if (data.group != null && !TextUtils.isEmpty(data.group.id)) {
                                startChatDetail(context, option, data);
                                code = IMResultCallBack.ErrorCode.SUCCESS;
                            }
                        } else if (data.status.code == 301) {//选择坐席
                            ExclusiveAgentSelectActivity.startPage(context, option);
                            code = IMResultCallBack.ErrorCode.SUCCESS;
                        } else if (data.status.code == 201
                                && data.group != null && !TextUtils.isEmpty(data.group.id)
                                && !TextUtils.isEmpty(data.replaceBiztype)) {//bizType被替换
                            try {
                                // If replaceBiztype is not a number, the exception is printed and
                                // the original bizType is kept, yet the conversation update and
                                // chat opening still go ahead.
                                option.bizType = Integer.valueOf(data.replaceBiztype);
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }

                            // The stored conversation's biz type is updated on the network thread
                            // while startChatDetail runs at once, so the chat screen does not wait
                            // for this write.
                            ThreadUtils.runOnNetwork(new Runnable() {
                                @Override
                                public void run() {
                                    IMConversationService service =
                                            IMSDK.getService(IMConversationService.class);
                                    IMConversation conv =
                                            service.converstaionInfo(data.group.id, false);
                                    if (conv != null) {
                                        conv.setBizType(option.bizType);
                                        CTChatConversationDbStore.instance()
                                                .updateConversationBizType(conv);
                                    }
                                }
                            });
                            startChatDetail(context, option, data);
                            code = IMResultCallBack.ErrorCode.SUCCESS;
                        }
                    }
                }
                // The caller sees FAILED for HTTP errors as well as unhandled statuses; the
                // exception is non-null only when the request itself failed.
                if (callBack != null) {
                    callBack.onResult(code, data, e);
                }
                if (context instanceof Activity) {
                    if (IMSDK.getSDKOptions().envType != EnvType.PRD) {
                        Toast.makeText(context, "StartChat Finish : " + code, Toast.LENGTH_SHORT).show();
                    }
                    // The failure toast appears only with an Activity context; other callers learn
                    // of failure through the callback alone.
                    if (code != IMResultCallBack.ErrorCode.SUCCESS) {
                        Toast.makeText(context, R.string.imkit_implus_loading_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLoading(context, false);
                    }
                }, 200L);
            }
        });
    }

    /**
     * Expects data.group to be non-null; every call site checks this before calling.
     */
    private static void startChatDetail(Context context, StartChatOption option,
            CustomChatAPI.StartChatResponse data) {
        ChatActivity.Options mOptions = parseChatOptionsFromStartChat(data.group.id, option.bizType, option, data);
        ChatActivity.startCustomAIFromManager(context, data.group.id, option.bizType, mOptions);
    }

    /**
     * Builds chat screen options from the start response. Returns null when the response or its
     * group is missing, and a null options argument is replaced by a default StartChatOption.
     */
    public static ChatActivity.Options parseChatOptionsFromStartChat(String groupId, int bizType,
            StartChatOption options, CustomChatAPI.StartChatResponse response) {
        ChatActivity.Options mOptions = null;
        if (response != null && response.group != null) {
            if (options == null) {
                options = new StartChatOption();
            }
            // Defaults to 1 when configMode, its ext, or userLevel is missing or not numeric; any
            // such exception, including a null dereference, is caught.
            int aiUserLevel = 1;
            try {
                JSONObject extJson = JSONObject.parseObject(response.group.configMode.ext);
                aiUserLevel = Integer.valueOf(extJson.getString("userLevel"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mOptions = new ChatActivity.Options();
            mOptions.fromBU = options.fromBU;
            mOptions.userProfile = options.userProfile;
            mOptions.knowledgeType = options.knowledgeType;
            // Set to "1" only when the response's bu scene is exactly "PS"; otherwise it is an
            // empty string.
            mOptions.preSale = response.bu != null ? (TextUtils.equals(response.bu.scene, "PS") ? "1" : "")
                    : "";
            mOptions.preCardInfo = options.preCardInfo;
            mOptions.sceneCode = options.sceneCode;
            mOptions.bizType = bizType;
            mOptions.chatId = groupId;
            mOptions.chatTitle = response.group.name;
            mOptions.threadId = response.threadId;
            mOptions.bu = response.bu != null ? response.bu.channel : "";
            mOptions.fromPageCode = options.pageCode;
            mOptions.members = response.members;
            // Fallbacks when parts are missing: mode 2 without a session, and chat and agent mode
            // 1 without configMode.
            mOptions.currentMode = response.session != null ? response.session.status : 2;
            mOptions.configChatMode = response.group.configMode != null ? response.group.configMode.chatMode : 1;
            mOptions.configAgentMode = response.group.configMode != null ? response.group.configMode.agentMode : 1;
            mOptions.aiSessionId = response.session != null ? response.session.sid : "";
            mOptions.aiOrderStr = response.item != null ? response.item.toString() : "";
            mOptions.aiParamStr = options.aiParam != null ? options.aiParam.toString() : "";
            mOptions.aiQAValue = options.aiQuestionValue;
            mOptions.aiQAKey = options.aiQuestionKey;
            mOptions.aiQASpecial = options.specialAIQ;
            mOptions.aiUserLevel = aiUserLevel;
            mOptions.lastReadMsgId = response.lastReadMsgId;
            mOptions.imPlusJumpType = options.jumpType;
            mOptions.extraJsonStr = options.extraParams;
            mOptions.buResp = response.bu;
        }
        return mOptions;
    }

    /**
     * The trace runs on the network thread, so the caller is not blocked.
     */
    public static void logChatBusEntrance(final String url) {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>(2);
                map.put("url", url);
                CtripActionLogUtil.logTrace("o_im_startchat_url", map);
            }
        });
    }

    /**
     * Unlike the other trace helpers, this one logs on the caller's thread.
     */
    private static void logChatEntrance(String bizType, String pageCode, String ext) {
        Map<String, String> map = new HashMap<>(3);
        map.put("bizType", bizType);
        map.put("pageId", pageCode);
        map.put("ext", ext);
        CtripActionLogUtil.logTrace("o_chatEntrance_request", map);
    }

    /**
     * Sets the given jump type, then overrides it. With no special config for bizType, the first
     * matching category list wins (flight 1, hotel AI 2, common AI 3, pre-sale 4, applying 5).
     * With a special config, its jumpType is used only when greater than 0. Example: a hotel-AI
     * bizType with no special config gives 2. Null options are returned as null.
     */
    public static ChatActivity.Options generateJumpType(int bizType, ChatActivity.Options options,
            int imPlusJumpType) {
        if (options != null) {
            options.imPlusJumpType = imPlusJumpType;
            SpecialJumpConfig.SpecialJumpModel specialJumpModel = SpecialJumpConfig.checkJumpUrl(bizType);
            if (specialJumpModel == null) {
                if (Constants.CONVERSATION_BIZ_TYPE_FLIGHT.contains(bizType)) {
                    options.imPlusJumpType = 1;
                } else if (Constants.CONVERSATION_BIZ_TYPE_HOTEL_AI.contains(bizType)) {
                    options.imPlusJumpType = 2;
                } else if (Constants.CONVERSATION_BIZ_TYPE_COMMON_AI.contains(bizType)) {
                    options.imPlusJumpType = 3;
                } else if (Constants.CONVERSATION_BIZ_TYPE_PRE_SALE.contains(bizType)) {
                    options.imPlusJumpType = 4;
                } else if (Constants.CONVERSATION_BIZ_TYPE_APPLYING.contains(bizType)) {
                    options.imPlusJumpType = 5;
                }
            } else {
                if (specialJumpModel.jumpType > 0) {
                    options.imPlusJumpType = specialJumpModel.jumpType;
                }
            }
        }
        return options;
    }

    /**
     * Traces the AI session ID and page code on the network thread.
     */
    public static void logSession(final String sessionid, final String PageCode) {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>(2);
                map.put("sessionid", sessionid);
                map.put("PageCode", PageCode);
                CtripActionLogUtil.logTrace("o_implus_robotsession", map);
            }
        });
    }

    /***
     * 开启定位的方法
     */
    private static BDLocation bdLocation = null;

    /**
     * Registers a listener that stores each received fix in the static bdLocation, then starts the
     * location service with argument 1. Fixes arrive asynchronously and later ones replace earlier
     * ones; there is no stop call here.
     */
    private static void startLocate() {
        BaiduLocationManager.getInstance().setMBDLocationListener(new MBDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                bdLocation = location;
            }
        });
        LocationUtils.startupLocationService(1);
    }
}
