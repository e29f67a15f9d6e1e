/*
 * Obtains a client id for the IM library and keeps it in static state. The id is read first from
 * the private "CLIENT_ID_SP" preferences, and a network request is made only when nothing usable
 * is found there or in memory. A successful reply is kept in memory and persisted, so later calls
 * skip the network. A failed or empty reply stores a failure marker, which the entry method treats
 * like a missing id and asks again. getClientId only returns the current field, so it gives null
 * or the marker until a fetch has succeeded or a stored id has been read.
 */
package ctrip.android.imlib.sdk.communication.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.DeviceUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;

public class ClientIDManager {

    /**
     * Shared by every caller: written by the entry method and by both network callbacks, and read
     * when request headers are built.
     */
    private static String CLIENT_ID;
    private static String DEVICE_ID;
    private static String APP_ID;

    public static void getClientIDWithCallBack(final Context context, final String appId, final OnGetClientResult result) {
        APP_ID = appId;
        SharedPreferences sp = context.getSharedPreferences("CLIENT_ID_SP", Context.MODE_PRIVATE);
        // The in-memory value is the default, so an id or marker already held in this process
        // survives when nothing has been stored yet.
        CLIENT_ID = sp.getString("clientId", CLIENT_ID);
        if (TextUtils.isEmpty(CLIENT_ID) || "00000000000000000000".equals(CLIENT_ID)) {
            // Reached only when neither storage nor memory has a usable id, and then the result arrives
            // asynchronously.
            sendCreateClientID(context, APP_ID, result);
        } else {
            if (result != null) {
                result.onSuccess(CLIENT_ID);
            }
        }
    }

    public static String getClientId() {
        return CLIENT_ID;
    }

    /**
     * Joins the Wi-Fi MAC with the build serial on Android 6.0 (API 23) and above, or with another
     * device identifier below that.
     */
    private static String getDeviceId() {
        if (!TextUtils.isEmpty(DEVICE_ID)) {
            return DEVICE_ID;
        }

        String deviceId = "";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceId = DeviceUtil.getWifiMAC(BaseContextUtil.getApplicationContext()) + android.os.Build.SERIAL;
        } else {
            deviceId = DeviceUtil.getWifiMAC(BaseContextUtil.getApplicationContext()) + DeviceUtil.getDeviceId(BaseContextUtil.getApplicationContext());
        }
        return deviceId;
    }

    public static void sendCreateClientID(final Context context, final String appId, final OnGetClientResult result) {
        APP_ID = appId;
        GetClientIdRequest request = new GetClientIdRequest(appId);

        // The outcome reaches the caller only through result, because this method returns nothing.
        SOAHTTPHelperV2.getInstance().sendRequest(request, GetClientIdResponse.class, new SOAHTTPHelperV2.HttpCallback<GetClientIdResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest request, Exception e) {
                if (result != null) {
                    result.onFailed();
                }
                // Storing the marker instead of leaving the field empty makes the next
                // getClientIDWithCallBack call request again. Until then, headers send the marker
                // as cid.
                CLIENT_ID = "00000000000000000000";
                LogUtils.d("get client id from server failed");
            }

            @Override
            public void onSuccess(GetClientIdResponse response) {
                // A reply that arrives but carries no id is handled exactly like a transport
                // failure.
                if (TextUtils.isEmpty(response.clientId)) {
                    LogUtils.d("get client id from server client id empty");
                    if (result != null) {
                        result.onFailed();
                    }
                    CLIENT_ID = "00000000000000000000";
                    return;
                }
                CLIENT_ID = response.clientId;
                LogUtils.d("get client id from server success");
                if (null != context) {
                    SharedPreferences sp = context.getSharedPreferences("CLIENT_ID_SP",
                            Context.MODE_PRIVATE);
                    // commit writes synchronously, so the id is on disk before onSuccess runs.
                    // Without a context, the id lives only in memory for this process.
                    sp.edit().putString("clientId", CLIENT_ID).commit();
                }
                if (result != null) {
                    result.onSuccess(response.clientId);
                }
            }
        });
    }

    public interface OnGetClientResult {
        void onSuccess(String clientId);

        void onFailed();
    }

    /**
     * CLientID http 协议的请求和回应封装
     */
    public static class GetClientIdResponse extends BaseHTTPResponse {
        public String clientId;
    }

    public static class GetClientIdRequest extends BaseHTTPRequest {
        public String platformCode = "2";
        /**
         * A field initializer, so the device id is worked out once each time a request object is
         * built.
         */
        public String deviceId = ClientIDManager.getDeviceId();
        public String appId;

        public GetClientIdRequest(String appId) {
            this.appId = appId;
        }

        @Override
        public String getPath() {
            return "12538/createclientid.json";
        }

        @Override
        public String getUrl() {
            return "https://m.ctrip.com/restapi/soa2/12538/json/createclientid";
        }
    }


}
