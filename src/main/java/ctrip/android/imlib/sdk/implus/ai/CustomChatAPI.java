/*
 * Starts and finishes customer chats. StartChatRequest turns flat arguments into a BU, a
 * Mode.RequestMode and chat identifiers, and StartChatResponse returns the session, group, thread
 * id, members, business unit and last-read message id. FinishChatRequest ends a chat for a group,
 * agent and session and can ask for a score message. FinishChatResponse carries score flags, a
 * status and a chatFinished flag. Every request reads the SDK environment when getUrl is called to
 * pick its endpoint.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class CustomChatAPI {
    public static class FinishChatRequest extends BaseHTTPRequest {
        public String groupId;
        public String agentId;
        public String sessionId;
        /**
         * Filled from the constructor's needScoreMsg argument.
         */
        public boolean needScoreMessage;

        public FinishChatRequest(String groupId, String agentId, String sessionId, boolean needScoreMsg) {
            this.groupId = groupId;
            this.agentId = agentId;
            this.sessionId = sessionId;
            this.needScoreMessage = needScoreMsg;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                // FAT and UAT map to test gateways, and all other env types map to the HTTPS
                // mobile host.
                return "http://gateway.fws.example/restapi/soa2/13500/json/finishChat";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/finishChat";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/finishChat";
            }
        }

        @Override
        public String getPath() {
            return "13500/finishChat.json";
        }
    }

    public static class FinishChatResponse extends BaseHTTPResponse {

        public List<ScoreFlag> scoreFlags;
        public Status status;
        public boolean chatFinished;
    }

    public static class StartChatRequest extends BaseHTTPRequest {
        public String groupId;
        public String groupTitle;
        public JSONObject item;
        public String agentId;
        public String threadId;
        public BU bu;
        /**
         * Fixed to "app" for every start request; the constructor never sets it.
         */
        public String source = "app";
        public Mode.RequestMode mode;

        /**
         * Builds the nested payload parts before storing the simple ids. bizType, pageCode and
         * channel go into a new BU, and scene is mapped to a code. extraInfo, agentmode and aiMode
         * go into a new RequestMode.
         */
        public StartChatRequest(int bizType, String groupId, String groupTitle, String channel, String scene, String agentmode,
                                String agentId, String threadId, String pageCode, JSONObject extraInfo, JSONObject item,
                                int aiMode) {
            BU businessUnit = new BU();
            businessUnit.bizType = bizType;
            businessUnit.pageCode = pageCode;
            businessUnit.channel = channel;

            // Only "1" and "0" are mapped; any other scene, including null, leaves
            // businessUnit.scene null.
            if (TextUtils.equals(scene,"1")) {
                businessUnit.scene = "PS";   //售前
            } else if (TextUtils.equals(scene,"0")) {
                businessUnit.scene = "AS"; //售后
            }
            this.bu = businessUnit;
            this.item = item;
            this.groupId = groupId;
            this.groupTitle = groupTitle;
            this.agentId = agentId;
            this.threadId = threadId;
            // The RequestMode is built from extraInfo first. Its agentMode and aiMode are assigned
            // afterwards, so those two always take their values from the arguments.
            Mode.RequestMode requestMode = new Mode.RequestMode(extraInfo);
            // Only the exact string "2" yields 2; null, an empty string or any other value yields
            // -1. For example, "1" sends -1.
            requestMode.agentMode = TextUtils.equals(agentmode,"2") ? 2 : -1;
            requestMode.aiMode = aiMode;
            this.mode = requestMode;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            // Resolved per call: FAT and UAT use test gateways, and every other env type uses the
            // HTTPS mobile host.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fws.example/restapi/soa2/13500/json/startChat";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/startChat";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/startChat";
            }

        }

        @Override
        public String getPath() {
            return "13500/startChat.json";
        }
    }

    public static class StartChatResponse extends BaseHTTPResponse {

        public Session session;
        public Group group;
        public String threadId;
        public List<Member> members;
        public BU bu;
        public String lastReadMsgId;
        public Status status;
        public String replaceBiztype;
        /**
         * A fastjson JSONObject that is left unparsed for the caller.
         */
        public JSONObject item;
    }
}
