/*
 * Defines two status queries for a chat group. CheckChatStatusRequest asks about one session and
 * gets back a status, agent id, mode, an eta value and members. CheckMemberStatusRequest asks
 * about a list of user ids and gets back a status and members. Each request attaches the fast-JSON
 * head in its constructor and resolves its endpoint from the SDK environment when getUrl is
 * called.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class CheckStatusAPI {

    public static class CheckChatStatusRequest extends BaseHTTPRequest {
        public String groupId;
        public String sessionId;

        /**
         * Takes sessionId before groupId, the reverse of the field order. Because both are
         * strings, swapped arguments would go out without any error.
         */
        public CheckChatStatusRequest(String sessionId,String groupId){
            this.groupId = groupId;
            this.sessionId = sessionId;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            // FAT and UAT select their test gateways; every other env type, production included,
            // selects the HTTPS mobile host.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fws.example/restapi/soa2/13500/json/checkChatStatus";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/checkChatStatus";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/checkChatStatus";
            }
        }

        @Override
        public String getPath() {
            // Relative path of checkChatStatus, the same for every environment.
            return "13500/checkChatStatus.json";
        }
    }

    public static class CheckChatStatusResponse extends BaseHTTPResponse {
        public Status status;
        public String agentId;
        public int mode;
        public long eta;
        public List<Member> members;
    }

    public static class CheckMemberStatusRequest extends BaseHTTPRequest {
        public String groupId;

        public List<String> uids;

        public CheckMemberStatusRequest(String groupId,List<String> uids){
            this.groupId = groupId;
            // The list reference is stored, not copied, so any change the caller makes to the list
            // before sending also changes the request.
            this.uids = uids;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                // Uses the same environment switch as the chat status request, pointed at
                // checkMemberStatus.
                return "http://gateway.fws.example/restapi/soa2/13500/json/checkMemberStatus";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/checkMemberStatus";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/checkMemberStatus";
            }
        }

        @Override
        public String getPath() {
            // Relative path form of checkMemberStatus, the same for every environment.
            return "13500/checkMemberStatus.json";
        }
    }

    public static class CheckMemberStatusResponse extends BaseHTTPResponse {
        public Status status;
        public List<Member> members;
    }

}
