/*
 * Sends one push-registration request carrying the app id, login state, user id, a device token,
 * an FCM token, the client id and a fixed platform value, and reports the outcome to an optional
 * listener. A transport failure and any resultCode other than 1 both end in onFailed, so the
 * listener cannot tell them apart.
 */
package ctrip.android.service.push;

import android.content.Context;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.util.LogUtil;

/**
 * @Description: 推送注册管理类
 */
public class PushRegisterManager {

    /**
     * deviceInformation is sent as the request's token field, and isLogin becomes loginStatus 1
     * when true or -1 when false.
     */
    public static void registerPush(Context context, String appId, String uId, String deviceInformation, String fcmToken,final boolean isLogin,
                                   final OnSendRegisterPushInfoResult listener) {
        SendRegisterPushRequest request = new SendRegisterPushRequest(appId, isLogin?1:-1, uId, deviceInformation, fcmToken);
        SOAHTTPHelperV2.getInstance().sendRequest(request, SendRegisterPushResponse.class, new SOAHTTPHelperV2.HttpCallback<SendRegisterPushResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest request, Exception error) {
                if (listener != null) listener.onFailed();
                LogUtil.d("send registerPush failed");
            }

            @Override
            public void onSuccess(SendRegisterPushResponse response) {
                if (response.resultCode == 1) {
                    LogUtil.d("send registerPush success");
                    if (listener != null) listener.onSuccess();
                } else {
                    LogUtil.d("send registerPush failed");
                    if (listener != null) listener.onFailed();
                }
            }
        });
    }

    public static class SendRegisterPushRequest extends BaseHTTPRequest {

        public String appId;
        public int loginStatus; // -1未登录  1已登录
        public String uid;

        public String clientId;
        public int platform; // 2 android

        public String token;

        public String fcmToken;

        public SendRegisterPushRequest(String appId, int loginStatus, String uid, String token, String fcmToken) {
            super();
            this.appId = appId;
            this.loginStatus = loginStatus;
            this.uid = uid;
            // The client id is read when the request is built, so each call carries whatever id
            // ClientID holds at that moment.
            this.clientId = ClientID.getClientID();
            this.platform = 2;
            this.token = token;
            this.fcmToken = fcmToken;
        }

        @Override
        public String getPath() {
            return "12538/registerPush.json";
        }
    }

    public static class SendRegisterPushResponse extends BaseHTTPResponse {
        public int resultCode; // 1成功

    }

    /**
     * Receives the outcome of registerPush. A null listener is allowed, and then the result is
     * only logged.
     */
    public interface OnSendRegisterPushInfoResult {
        void onSuccess();

        void onFailed();
    }
}
