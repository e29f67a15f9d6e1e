/*
 * Builds the request that answers an EBK vendor invitation for a group, and keeps three
 * per-customer values in shared preferences. The getters and setters pair up on the same keys: the
 * lowercased client id alone holds the accept status, and the suffixes _chat_enable and
 * _chat_session hold the other two values.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.utils.SharedPreferencesUtil;

/**
 * Request and response shapes for the EBK respond call, plus helpers that store per-customer
 * values in shared preferences, keyed by the lowercased client id (suffixed for the chat-enable status and the chat session).
 */
public class EBKRespondAPI {

    public static class EBKRespondRequest extends BaseHTTPRequest {

        public String groupId;
        public String callBackId;
        public int isAccept;

        public EBKRespondRequest(String groupId, String callBackId, boolean isAccept) {
            this.groupId = groupId;
            this.callBackId = callBackId;
            // The flag goes out as an int, so true becomes 1 and false becomes 0.
            this.isAccept = isAccept ? 1 : 0;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getPath() {
            return "13500/respondeBKVendor.json";
        }

        @Override
        public String getUrl() {
            // The environment is read on every call rather than once at construction. Anything
            // other than FAT or UAT, including a null envType, falls to the HTTPS production
            // address.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/respondeBKVendor";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/respondeBKVendor";
            } else {
                return "https://m.app.example/restapi/soa2/13500/json/respondeBKVendor";
            }
        }
    }

    public static class EBKRespondResponse extends BaseHTTPResponse {
        public Status status;
        public String sessionId;
    }

    /**
     * Returns -1 when the context is null or the id is empty. A customer with nothing stored gets
     * the default 0, so callers can tell a bad call from an empty one.
     */
    public static int getAcceptStatus(Context context, String customerClientId) {
        int status = -1;

        if (context == null || TextUtils.isEmpty(customerClientId)) {
            return status;
        }

        // Keys are lowercased, so "AbC" and "abc" share one entry.
        status = (int) SharedPreferencesUtil.get(context, customerClientId.toLowerCase(), 0);
        return status;
    }

    public static int getChatEnableStatus(Context context, String customerClientId) {
        int status = -1;
        if (context == null || TextUtils.isEmpty(customerClientId)) {
            return status;
        }

        status = (int) SharedPreferencesUtil.get(context, customerClientId.toLowerCase() + "_chat_enable", 0);
        return status;
    }

    /**
     * Gives an empty string both for bad input and for a customer with no stored session, so the
     * two cases can't be told apart here.
     */
    public static String getChatSession(Context context, String customerClientId) {
        String chatSession = "";
        if (context == null || TextUtils.isEmpty(customerClientId)) {
            return chatSession;
        }

        chatSession = (String) SharedPreferencesUtil.get(context, customerClientId.toLowerCase() + "_chat_session", "");
        return chatSession;
    }

    /**
     * Writes nothing on a null context or empty id, the same inputs for which the getters return
     * -1 or an empty string.
     */
    public static void saveAcceptStatus(Context context, String customerClientId, int status) {
        if (context == null || TextUtils.isEmpty(customerClientId)) {
            return;
        }

        SharedPreferencesUtil.put(context, customerClientId.toLowerCase(), status);
    }

    public static void saveChatEnableStatus(Context context, String customerClientId, int status) {
        if (context == null || TextUtils.isEmpty(customerClientId)) {
            return;
        }

        SharedPreferencesUtil.put(context, customerClientId.toLowerCase() + "_chat_enable", status);
    }

    public static void saveChatSession(Context context, String customerClientId, String chatSession) {
        if (context == null || TextUtils.isEmpty(customerClientId)) {
            return;
        }

        SharedPreferencesUtil.put(context, customerClientId.toLowerCase() + "_chat_session", chatSession);
    }
}
