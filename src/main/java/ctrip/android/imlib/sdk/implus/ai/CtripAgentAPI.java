/*
 * Describes the agent-call request. It carries a group id, bizType, thread id, session id, agent
 * uid and classification parameters, and it resolves its endpoint from the SDK environment. The
 * matching response holds only a Status.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

public class CtripAgentAPI {

    public static class CtripAgentRequest extends BaseHTTPRequest {

        public int bizType;
        public String agentUid;
        /**
         * Sent as one string; any structure inside it is left to whoever builds the request.
         */
        public String classificationParams;
        public String threadId;
        public String sessionId;
        public String groupId;


        /**
         * The constructor's names differ from the field names: gid fills groupId and uid fills
         * agentUid. bizType comes second, right after gid.
         */
        public CtripAgentRequest(String gid, int bizType,String threadId,String sessionId,String uid,String classificationParams){
            this.groupId = gid;
            this.bizType = bizType;
            this.threadId = threadId;
            this.sessionId = sessionId;
            this.agentUid = uid;
            this.classificationParams = classificationParams;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                // FAT and UAT each use a test gateway; any other env type uses the HTTPS mobile
                // host.
                return "http://gateway.fws.example/restapi/soa2/13500/json/callCtripAgent";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/callCtripAgent";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/callCtripAgent";
            }
        }

        @Override
        public String getPath() {
            // Relative path for the agent call, the same in every environment.
            return "13500/callCtripAgent.json";
        }

    }

    public static class CtripAgentResponse extends BaseHTTPResponse {

        public Status status;

    }
}
