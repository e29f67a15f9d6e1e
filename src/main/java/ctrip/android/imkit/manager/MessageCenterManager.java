/*
 * Fetches the message-center list from a server, caches its raw JSON in shared preferences under
 * keys built from the current account, turns the entries into ChatListModel rows and works out
 * which rows are pinned. getMessageCenterInfo can first deliver the cached list and then always
 * posts a request and delivers the fresh list, so one call may reach its callback twice. The
 * request also stores the pin configuration that parseTopMessageID later reads, so pins reflect
 * the last successful fetch. parseTopMessageID keeps mTopMessageID and the shared Constants.mTops
 * in step. deleteMessageCenterInfo posts a delete and, on success, drops the service from the
 * pinned IDs and from the cached list.
 */
package ctrip.android.imkit.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ctrip.android.imkit.utils.Constants;
import ctrip.android.imkit.viewmodel.ChatListModel;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterManager {
    /**
     * Pinned service IDs that parseTopMessageID last added to Constants.mTops, kept so the next
     * run can take exactly those out again before re-adding.
     */
    public static ArrayList<String> mTopMessageID = new ArrayList<>();
    /**
     * Read once, when the class is first loaded. Both keys below are built from it; the methods of
     * this class build their keys from the account that is current at each call.
     */
    private static String currentUid = IMSDK.getService(IMLoginService.class).currentAccount();
    public static final String MESSAGE_INFO_KEY = currentUid + "message_center_info"; // 消息中心信息持久化数据
    public static final String MESSAGE_TOP_KEY = currentUid  + "message_center_top";// 消息中心置顶数据

    /**
     * Read on every call, so the keys below follow the account that is logged in at that moment.
     */
    private static String currentAccount() {
        return IMSDK.getService(IMLoginService.class).currentAccount();
    }

    /**
     * For an account "u1" this gives "u1message_center_info"; each account has its own cached
     * list.
     */
    private static String messageInfoKey() {
        return currentAccount() + "message_center_info";
    }

    private static String messageTopKey() {
        return currentAccount() + "message_center_top";
    }

    /**
     * 删除本地缓存的该条MessageService所属消息
     *
     * @param msgServiceId
     */
    private static void deleteLocalCache(int msgServiceId) {
        // JSONArray.remove(int) exists only from API 19 (KitKat), so on older devices the cached
        // entry is left in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String localCache = String.valueOf(SharedPreferencesUtil.get(
                    BaseContextUtil.getApplicationContext(), messageInfoKey(), ""));
            // If nothing is stored or the text is not a JSON array, the constructor throws, the
            // exception is caught below and the cache stays unchanged.
            try {
                JSONArray jsonArray = new JSONArray(localCache);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // optInt returns 0 when the field is missing, so such an entry matches
                        // only a request for ID 0.
                        if (jsonObject != null && jsonObject.optInt("MsgServiceID") == msgServiceId) {
                            // Only the first matching entry is removed and written back; the break
                            // stops the scan, so duplicates of the same ID stay cached.
                            jsonArray.remove(i);
                            SharedPreferencesUtil.put(BaseContextUtil.getApplicationContext(),
                                    messageInfoKey(), jsonArray.toString());
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the service ID and timestamp with a 15000 ms timeout; success needs both a SUCCESS
     * code and a non-null body.
     */
    public static void deleteMessageCenterInfo(final int msgServiceId, String timestamp,final IMResultCallBack callback) {
        String url = IMUrlConfig.deleteMessageCenterInfo();
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("MsgServiceID", msgServiceId);
        parameters.put("Timestamp", timestamp);
        IMHttpClientManager.instance().asyncPostRequest(url, parameters, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorcode, JSONObject responseBean, Exception e) {
                if (errorcode == IMResultCallBack.ErrorCode.SUCCESS && responseBean != null) {
                    if (callback != null) {
                        // The caller is told of success before the pinned list and the local cache
                        // are updated in the two lines below.
                        callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
                    }
                    // Pinned IDs are strings, so the int ID 12 becomes "12" to match the partner
                    // IDs built in parseMessageCenterInfo.
                    Constants.removeTopConversationID("" + msgServiceId);//移出置顶列表.
                    deleteLocalCache(msgServiceId);
                } else {
                    if (callback != null) {
                        callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                    }
                }
            }
        }, 15000);
    }

    /**
     * isLoadLocalCache lets the screen show the cached rows at once; the network request below is
     * sent in every case.
     */
    public static void getMessageCenterInfo(final Context context, boolean isLoadLocalCache, final IMResultCallBack callback) {
        if (isLoadLocalCache) {
            String localCache = String.valueOf(SharedPreferencesUtil.get(
                    BaseContextUtil.getApplicationContext(), messageInfoKey(), ""));
            try {
                JSONArray jsonArray = new JSONArray(localCache);
                // Parsed with needSendBroadcast false, so cached rows carry no unread count; an
                // empty cache yields null and no callback.
                List<ChatListModel> itemList = parseMessageCenterInfo(context, false, jsonArray);
                if (itemList != null) {
                    if (callback != null) {
                        callback.onResult(IMResultCallBack.ErrorCode.SUCCESS, itemList, null);
                    }
                }
            } catch (Exception e) {
                // Any cache parse failure is swallowed so the network fetch still goes out.
                e.printStackTrace();
            }
        }
        String url = IMUrlConfig.getMessageCenterList();
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("UID", currentAccount());
        parameters.put("ChannelType", "APP");
        parameters.put("Option", 1);
        IMHttpClientManager.instance().asyncPostRequest(url, parameters, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorcode, JSONObject responseBean, Exception e) {
                if (errorcode == IMResultCallBack.ErrorCode.SUCCESS && responseBean != null) {
                    // ConfigList holds the pin configuration read later by parseTopMessageID.
                    JSONArray messageTop = responseBean.optJSONArray("ConfigList");
                    JSONArray messageCenter = responseBean.optJSONArray("MessageList");
                    // Each array is stored only when present, so a response without one keeps the
                    // older cached copy.
                    if (messageCenter != null) {
                        SharedPreferencesUtil.put(BaseContextUtil.getApplicationContext(),
                                messageInfoKey(), messageCenter.toString());
                    }
                    if (messageTop != null) {
                        SharedPreferencesUtil.put(BaseContextUtil.getApplicationContext(),
                                messageTopKey(), messageTop.toString());
                    }
                    // A missing or empty MessageList parses to null, and the callback then reports
                    // FAILED with no exception even though the request itself succeeded.
                    List<ChatListModel> itemList = parseMessageCenterInfo(context, true, messageCenter);
                    if (callback != null) {
                        callback.onResult(itemList != null ? IMResultCallBack.ErrorCode.SUCCESS : IMResultCallBack.ErrorCode.FAILED, itemList, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(IMResultCallBack.ErrorCode.FAILED, null, e);
                    }
                }

            }
        }, 15000);
    }

    /**
     * Returns null for a null or empty array, otherwise one row per element; if an element is not
     * a JSON object, the loop stops at it and the rows built so far are returned.
     */
    private static List<ChatListModel> parseMessageCenterInfo(Context context, boolean needSendBroadcast, JSONArray jsonArray) {
        List<ChatListModel> commonItemModels = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            commonItemModels = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    ChatListModel commonItemModel = new ChatListModel();
                    commonItemModel.setType("message_center");
                    // The numeric service ID becomes the partner ID string, which
                    // parseTopMessageID matches against pinned IDs.
                    commonItemModel.setPartnerId(String.valueOf(jsonObject.optInt("MsgServiceID")));
                    commonItemModel.setServiceTitle(jsonObject
                            .optString("MsgServiceTitle"));
                    commonItemModel.setTitle(jsonObject
                            .optString("MsgServiceTitle"));
                    // needSendBroadcast only decides whether the unread count is copied; all other
                    // fields are set either way.
                    if (needSendBroadcast) {
                        commonItemModel.setUnReadCount(jsonObject.optInt("NewCount"));//本地缓存请求不需要刷数
                    }
                    commonItemModel.setAvatarUrl(jsonObject
                            .optString("MsgServiceIcon"));

                    JSONArray items = jsonObject.optJSONArray("Items");
                    if (items != null && items.length() > 0) {
                        // Only the first entry of Items supplies the preview fields of the row.
                        JSONObject itemObject = items.optJSONObject(0);
                        if (itemObject != null) {
                            commonItemModel.setBatchCode(itemObject
                                    .optString("BatchCode"));
                            commonItemModel.setRequestID(itemObject
                                    .optString("RequestID"));
                            commonItemModel.setBizType(itemObject
                                    .optString("MsgType"));
                            commonItemModel.setLinkUrl(itemObject
                                    .optString("RedirectUrl"));
                            commonItemModel.setMsgID(itemObject.optLong("MsgID", 0));
                            commonItemModel.setMessage(itemObject
                                    .optString("Content"));

                            // The raw text is kept as post time; only the activity time gets the
                            // trimmed value.
                            String postTime = itemObject.optString("PostTime", "0");
                            commonItemModel.setPostTime(postTime);
                            // Keeps the text between the first "(" and the first "-": "x(1500-08)"
                            // becomes "1500"; text lacking either character passes through
                            // unchanged.
                            if (!TextUtils.isEmpty(postTime) && postTime.contains("(") && postTime.contains("-")) {
                                postTime = postTime.substring(postTime.indexOf("(") + 1, postTime.indexOf("-"));
                            }
                            commonItemModel.setLastActivityTime(postTime);
                        }
                    }
                    commonItemModel.setTrace_code("");
                    commonItemModels.add(commonItemModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return commonItemModels;
    }

    /**
     * Synchronized because it rewrites the static mTopMessageID and the shared Constants.mTops; it
     * only pins IDs that also appear in the given rows.
     */
    public synchronized static void parseTopMessageID(List<ChatListModel> commonItemModels) {
        List<String> itemIds = new ArrayList<>();
        if (commonItemModels != null && commonItemModels.size() > 0) {
            for (ChatListModel model : commonItemModels) {
                if (model != null) {
                    itemIds.add(model.getPartnerId());
                }
            }
        }
        String topInfo = String.valueOf(SharedPreferencesUtil.get(
                BaseContextUtil.getApplicationContext(), messageTopKey(), ""));
        // Removes every occurrence of the IDs added last time before clearing the record, so
        // re-adding below leaves no duplicates.
        Constants.mTops.removeAll(mTopMessageID);
        mTopMessageID.clear();
        try {
            // An empty or non-array cache throws here; the catch then leaves no pins from this
            // class.
            JSONArray objectTop = new JSONArray(topInfo);
            if (objectTop != null && objectTop.length() > 0) {
                for (int i = 0; i < objectTop.length(); i++) {
                    JSONObject jsonObject = objectTop.optJSONObject(i);
                    // Only entries whose category equals "top_messages", ignoring case, are read;
                    // their ConfigContent is itself a JSON array held as text.
                    if (jsonObject != null && "top_messages".equalsIgnoreCase(jsonObject.optString("ConfigCategory"))) {
                        String topMessages = jsonObject.optString("ConfigContent");
                        if (!TextUtils.isEmpty(topMessages)) {
                            JSONArray msgTop = new JSONArray(topMessages);
                            if (msgTop == null || msgTop.length() == 0) {
                                continue;
                            }
                            for (int j = 0; j < msgTop.length(); j++) {
                                JSONObject msgServiceJson = msgTop.optJSONObject(j);
                                if (msgServiceJson != null) {
                                    // optString turns a numeric ID 12 into "12", the same text the
                                    // parser stores as partner ID, so the contains check can
                                    // match.
                                    String msgServiceId = msgServiceJson.optString("MsgServiceID");
                                    if (!TextUtils.isEmpty(msgServiceId) && itemIds.contains(msgServiceId)) {
                                        mTopMessageID.add(msgServiceId);
                                        Constants.mTops.add(msgServiceId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存最后一个会话的时间
     * @param lastTime
     */
    public static void saveCurrentActivityTime(String lastTime){
        // Long.parseLong throws NumberFormatException for null or non-numeric text, and nothing
        // here catches it.
        SharedPreferenceUtil.putLong("last_conversation_activity_time", Long.parseLong(lastTime));
    }
}
