/*
 * Defines two agent lookups against the same service: one fetches candidate agents for a business
 * type and page, the other fetches a single agent by id. Each request sets its JSON head when
 * built and picks a FAT, UAT or production endpoint from the SDK environment on every getUrl call.
 * Each response pairs a Status with the agent data.
 */
package ctrip.android.imlib.sdk.implus.ai;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class ExclusiveAgentAPI {

    public static class GetCandidateAgentsRequest extends BaseHTTPRequest {
        public BU bu;
        public JSONObject item;

        /**
         * Wraps bizType and pageCode in a new BU held in bu, and keeps item as given, so a null
         * item stays null in the field.
         */
        public GetCandidateAgentsRequest(int bizType, String pageCode, JSONObject item) {
            BU innerBu = new BU();
            innerBu.bizType = bizType;
            innerBu.pageCode = pageCode;
            this.bu = innerBu;
            this.item = item;

            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getPath() {
            return "13500/getCandidateAgents.json";
        }

        @Override
        public String getUrl() {
            // Anything other than FAT or UAT falls through to the HTTPS production address; the
            // FAT and UAT addresses use plain HTTP.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/getCandidateAgents";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/getCandidateAgents";
            } else {
                return "https://m.app.example/restapi/soa2/13500/json/getCandidateAgents";
            }
        }
    }

    public static class GetCandidateAgentsResponse extends BaseHTTPResponse {
        public Status status;
        public List<Agent> agents;
    }

    public static class ViewAgentRequest extends BaseHTTPRequest {

        public String agentId;

        /**
         * The constructor doesn't check agentId for null or empty values.
         */
        public ViewAgentRequest(String agentId) {
            this.agentId = agentId;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getPath() {
            return "13500/viewAgent.json";
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/viewAgent";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/viewAgent";
            } else {
                return "https://m.app.example/restapi/soa2/13500/json/viewAgent";
            }
        }
    }

    public static class ViewAgentResponse extends BaseHTTPResponse {
        public Status status;
        public Agent agent;
    }

}
