/*
 * Requests a new client ID from the server through SOAHTTPHelperV2 unless a valid one already
 * exists and the caller did not force a send. A non-empty server ID is kept in a static field and
 * committed to the "CLIENT_ID_SP" preferences before the caller's callback receives it; ClientID's
 * own store is not written here. An empty ID or a failed request is reported through onFailed.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

/**
 * 获取生成ClientID类
 */
public class ClientIDManager {
    private static String CLIENT_ID;
    private static String APP_ID;

    /**
     * 发送获取ClientId请求，获取server返回的clientid，并进行保存
     *
     * @param context
     * @param appId
     * @param callback
     */
    public static void sendCreateClientID(final Context context, String appId,
                                          final OnGetClientResult callback, boolean isShouldSend) {
        APP_ID = appId;
        // 判断并获取clientID
        if (!isShouldSend && ClientID.isClientIDValid() && callback != null) {
            callback.onSuccess(ClientID.getClientID());
        } else {
            GetClientIdRequest mGetClientIdRequest = new GetClientIdRequest(appId);

            SOAHTTPHelperV2.getInstance().sendRequest(mGetClientIdRequest,
                    GetClientIdResponse.class, new SOAHTTPHelperV2.HttpCallback<GetClientIdResponse>() {
                        public void onSuccess(GetClientIdResponse response) {

                            // An empty ID counts as failure, and neither the static field nor
                            // preferences change.
                            if (TextUtils.isEmpty(response.clientId)) {

                                LogUtil.d("get client id from server client id empty");
                                if (callback != null) {
                                    callback.onFailed();
                                }
                                return;
                            }

                            // Set before the preference write, so the static field holds the
                            // latest server ID even when context is null and nothing is persisted.
                            CLIENT_ID = response.clientId;
                            LogUtil.d("get client id from server success");
                            if (context != null) {
                                SharedPreferences sharedPreferences = context.getSharedPreferences("CLIENT_ID_SP",
                                        Context.MODE_PRIVATE);
                                sharedPreferences.edit().putString("clientId", CLIENT_ID).commit();
                            }
                            if (callback != null) {
                                callback.onSuccess(response.clientId);
                            }
                        }

                        public void onFailed(BaseHTTPRequest request, Exception e) {
                            // The callback hears about the failure only when the helper passes a
                            // non-null request.
                            if (request != null && callback != null) {
                                callback.onFailed();
                            }
                            LogUtil.d("get client id from server failed");
                        }
                    });
        }
    }

    /**
     * Reuses a valid stored ID instead of forcing a request.
     */
    public static void sendCreateClientId(Context context, String appId, OnGetClientResult result) {
        sendCreateClientID(context, appId, result, false);
    }

    public interface OnGetClientResult {
        public abstract void onSuccess(String clientId);

        public abstract void onFailed();
    }

    public static class GetClientIdRequest extends BaseHTTPRequest {

        public GetClientIdRequest(String appId) {
            this.platformCode = "" + 2;
            this.appId = appId;
            this.deviceId = AppInfoConfig.getDeviceId();
        }

        @Override
        public String getPath() {
            return "12538/createclientid.json";
        }

        public String appId;

        public String platformCode;

        public String deviceId;
    }

    public static class GetClientIdResponse extends BaseHTTPResponse {
        public String clientId;

    }
}
