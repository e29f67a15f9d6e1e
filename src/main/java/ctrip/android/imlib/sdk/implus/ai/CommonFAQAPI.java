/*
 * Fetches common FAQ entries. GetCommonProblemsRequest packs page, group, order, session,
 * coordinate, question, token and product data. sendGetCommonFAQ posts that request to the URL
 * chosen for the current environment and reports through an IMResultCallBack that delivers an
 * org.json JSONObject. The helper reduces every outcome to either SUCCESS or FAILED before the
 * caller sees it.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

import org.json.JSONObject;

public class CommonFAQAPI {
    /**
     * Request Bean
     */
    public static class GetCommonProblemsRequest extends BaseHTTPRequest{
        public int gType;
        /**
         * Private and fixed at 1; the constructor sets it again, and nothing else in this class
         * changes it.
         */
        private int platform = 1;
        public String pageid;
        public String sessionId;
        public String orderId;
        public String groupId;
        /**
         * Passed through as an opaque string; this class does not parse it.
         */
        public String coordinate;
        public String questionId;
        public String aiToken;
        public String thirdPartyToken;
        public String productInfo;

        /**
         * 获取常见问题
         */
        public GetCommonProblemsRequest(int gType,String pageid,String groupId,String orderId,
                                        String sessionId, String coordinate,String questionId
                                        ,String aiToken,String thirdPartyToken,String productInfo){
            this.gType = gType;
            this.sessionId = sessionId;
            this.orderId = orderId;
            this.coordinate = coordinate;
            this.questionId = questionId;
            this.aiToken = aiToken;
            this.thirdPartyToken = thirdPartyToken;
            this.groupId = groupId;
            this.pageid = pageid;
            this.productInfo = productInfo;
            this.platform = 1;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            // FAT and UAT map to their test gateways, and every other env type maps to the HTTPS
            // mobile host.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fws.example/restapi/soa2/13500/json/getCommonProblems";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/getCommonProblems";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/getCommonProblems";
            }
        }

        @Override
        public String getPath() {
            // Relative path form of getCommonProblems, independent of the environment.
            return "13500/getCommonProblems.json";
        }
    }

    /**
     * 发送请求：获取常见问题
     */
    public static String sendGetCommonFAQ(GetCommonProblemsRequest request,final IMResultCallBack<JSONObject> callBack){
        // Returns whatever asyncPostRequest returns when the request is sent, and null in every
        // other case.
        String url;
        // Sends only when both the request and the callback exist. A null callback means nothing
        // is sent and no one is told. A null request with a callback receives FAILED together with
        // a NullPointerException.
        if(request != null && callBack != null) {
            // Calls getUrl here, so the environment is read at send time rather than when the
            // request was built.
            url = request.getUrl();
            return IMHttpClientManager.instance().asyncPostRequest(url, request, new IMResultCallBack<JSONObject>() {
                @Override
                public void onResult(ErrorCode errorCode, JSONObject result, Exception exception) {
                    // SUCCESS with a null body is turned into FAILED, and any non-SUCCESS code
                    // also becomes FAILED. In all cases the result and exception are passed on as
                    // received, so SUCCESS with a null result reaches the caller as FAILED, null
                    // and the original exception.
                    if (errorCode == ErrorCode.SUCCESS) {
                        if(result != null) {
                            if(callBack != null) {
                                callBack.onResult(ErrorCode.SUCCESS, result, exception);
                            }
                        } else {
                            if(callBack != null) {
                                callBack.onResult(ErrorCode.FAILED, result, exception);
                            }
                        }
                    } else {
                        if(callBack != null) {
                            callBack.onResult(ErrorCode.FAILED, result, exception);
                        }
                    }
                }
            },15000);
        }else if(callBack != null){
            // Reports the missing request immediately on the calling thread rather than through
            // the HTTP layer.
            callBack.onResult(IMResultCallBack.ErrorCode.FAILED,null,new NullPointerException("request can not be null"));
        }
        return null;
    }
}
