/*
 * Defines the rebind-session call. ReBindSessionRequest carries a group id, session id, bizType,
 * thread id and order id, and it chooses its endpoint from the SDK environment when asked.
 * ReBindSessionResponse returns the resulting Session.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

public class BindSessionAPI {
    public static class ReBindSessionRequest extends BaseHTTPRequest{

        public String gid;
        public String sessionId;
        public int bizType;
        public String threadid;
        public String orderId;

        /**
         * The arguments are stored exactly as given, with no checks for null, and then the
         * fast-JSON head is attached.
         */
        public ReBindSessionRequest(String gid,String sessionId,int bizType,String threadid,String orderId)
        {
            this.gid = gid;
            this.sessionId = sessionId;
            this.bizType = bizType;
            this.threadid = threadid;
            this.orderId = orderId;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            // Chosen on each call from the IMSDK options. FAT and UAT each have a test gateway,
            // and every other env type uses the HTTPS mobile host.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fws.example/restapi/soa2/13500/json/rebindSession";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/rebindSession";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/rebindSession";
            }
        }

        @Override
        public String getPath() {
            // Relative path of the same rebindSession endpoint; it does not depend on the
            // environment.
            return "13500/rebindSession.json";
        }
    }

    public static class ReBindSessionResponse extends BaseHTTPResponse {
        public Session session;
    }
}
