/*
 * Collects device, app and push details into a SendDeviceInfoRequest and posts it to the profile
 * upload path through SOAHTTPHelperV2. Many fields get defaults from DeviceUtil and AppInfoConfig
 * when the request is constructed. initDeviceInfo then sets the client ID from ClientID, version
 * name, push tokens from the base info provider, notification state, source ID, locale and an
 * optional JSON extension. The reply counts as success only when resultCode is 1, and every other
 * outcome reaches the callback's onFailed.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.app.NotificationManagerCompat;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

public class DeviceProfileManager {

    private static String CLIENT_ID;
    private static String APP_ID;
    // new Device Info upload
    private static String getFcmToken(Context context) {
        return FoundationLibConfig.getBaseInfoProvider().getFcmPushToken();
    }

    private static String getToken(Context context) {

        return FoundationLibConfig.getBaseInfoProvider().getPushToken();
    }

    /**
     * Strips the "ctch1" marker when the version name ends with it, so "8.1.0ctch1" becomes
     * "8.1.0". replace removes every occurrence, not only the suffix, and the change is written
     * into the PackageInfo object. Any exception yields null.
     */
    private static String getVersionName(Context context) {
        PackageInfo info;
        String versionName = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName.endsWith("ctch1")) {
                info.versionName = info.versionName.replace("ctch1", "");
            }
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static SendDeviceInfoRequest initDeviceInfo(Context context, String appId,
                                                        Map<String, Object> extension) {
        // Constructing the request already fills the DeviceUtil-based defaults. The assignments
        // below replace the IMEI and Android ID with fresh reads and set the fields that start
        // empty or null.
        SendDeviceInfoRequest something = new SendDeviceInfoRequest(appId);
        something.appId = appId;
        something.clientId = ClientID.getClientID();
        something.iMEI = DeviceUtil.getTelePhoneIMEI();
        something.androidId = DeviceUtil.getAndroidID();
        something.appVersion = DeviceProfileManager.getVersionName(context);
        something.token = DeviceProfileManager.getToken(context);
        something.fcmToken = DeviceProfileManager.getFcmToken(context);
        // Reports 1 when this app's notifications are enabled and 0 otherwise, replacing the
        // default of 1.
        something.pushSwitch = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
        something.sourceId = AppInfoConfig.getSourceId();
        something.locale = FoundationLibConfig.getBaseInfoProvider().getLocale();
        // Without an extension map the field stays null rather than holding an empty JSON object.
        if (extension != null) {
            something.extension = JsonUtils.toJson(extension);
        }
        return something;

    }

    /**
     * 发送设备信息请求，进行设备信息更新
     *
     * @param context
     * @param appId
     * @param extension
     * @param callback
     */
    public static void uploadDeviceProfile(Context context, String appId,
                                           Map<String, Object> extension, final OnSendDeviceInfoResult callback) {

        APP_ID = appId;

        SendDeviceInfoRequest request = DeviceProfileManager.initDeviceInfo(context, appId, extension);

        SOAHTTPHelperV2.getInstance().sendRequest(request, SendDeviceInfoResponse.class, new SOAHTTPHelperV2.HttpCallback<SendDeviceInfoResponse>() {
            @Override
            public void onSuccess(SendDeviceInfoResponse sendDeviceInfoResponse) {
                // Any resultCode other than 1 goes to onFailed, just like a request error.
                if (sendDeviceInfoResponse.resultCode == 1) {
                    LogUtil.d("send device info success");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    LogUtil.d("send device info failed");
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                // Unlike the client ID request, failure reaches the callback even when the helper
                // passes no request.
                if (callback != null) {
                    callback.onFailed();
                }
                LogUtil.d("send device info failed");
            }
        });
    }

    /**
     * --------------------devices Info Interface----------------------------------
     */
    public interface OnSendDeviceInfoResult {
        public abstract void onSuccess();

        public abstract void onFailed();
    }

    public static class SendDeviceInfoRequest extends BaseHTTPRequest {
        public SendDeviceInfoRequest(String appId) {
            this.appId = appId;
        }

        @Override
        public String getPath() {
            return "12538/uploadDeviceProfile.json";
        }

        /**
         * Field initialisers run for each new request, so the DeviceUtil and AppInfoConfig values
         * reflect the device at construction time. The switch and status flags default to 1, and
         * initDeviceInfo reassigns only pushSwitch.
         */
        public int platform = 2;
        public String openUUID = "";
        public String iMEI = DeviceUtil.getTelePhoneIMEI();
        public String mAC = DeviceUtil.getMac();
        public String vendor = DeviceUtil.getDeviceBrand();
        public String oS = "android";
        public String oSVersion = DeviceUtil.getSDKVersionInt() + "";
        public String deviceType = DeviceUtil.getDeviceModel();
        public String deviceName = DeviceUtil.getProductName();
        public String iDFA = "";
        public String clientId = "";
        public String token = "";
        public String sourceId = "";
        public String appVersion = "";
        public String androidId = DeviceUtil.getAndroidID();
        public int pushSwitch = 1;
        public int marketPushSwitch = 1;
        public int appPushSwitch = 1;
        public String fcmToken = "";
        public int fcmStatus = 1;
        // 客户端手机的ID
        public String deviceId = AppInfoConfig.getDeviceId();
        /**
         * 应用Id
         */
        public String appId;
        public String locale;
        public String
                extension;

    }

    public static class SendDeviceInfoResponse extends BaseHTTPResponse {

        /**
         * 结果代码
         * 1：成功
         */
        public int resultCode;
    }
}
