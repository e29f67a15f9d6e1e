/*
 * Defines the request and response shapes for two AI chat HTTP calls: one starts an AI chat and
 * one sends a message into it. Each request type copies its constructor arguments into public
 * fields and attaches a header from IMHttpClientManager. Each request also picks its endpoint from
 * the SDK environment every time getUrl is called. Both responses carry a nested Status with a
 * numeric code and message, while GroupInfo and User appear only in the start-chat response.
 */
package ctrip.android.imlib.sdk.implus;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class AIChatAPI {
    public static class StartAIChatResponseType extends BaseHTTPResponse {
        public boolean needAIChat;
        public String threadId;
        public GroupInfo groupInfo;
        public List<User> members;
        public Status status;
    }

    public static class OrderInfo {
        public String pageId;
        public String contentType;
        public String contentValue;
        public JSONObject extProperty;
    }

    public static class AcdInfo {
        public String buType;
        public String threadId;
        public int priority;
        public String partnerId;
        public int contentType;
    }

    public static class StartAIChatRequestType extends BaseHTTPRequest {
        /**
         * The initializer values of gType and buType are always replaced, because the only
         * constructor assigns both; buType becomes whatever is passed, null included.
         */
        public int gType = 1110;
        public long groupId;
        public JSONObject aiParams;
        public String buType = "";
        public OrderInfo orderInfo;
        public AcdInfo acdInfo;

        /**
         * Stores each argument unchanged with no null checks; the header is set last, after all
         * fields are assigned.
         */
        public StartAIChatRequestType(int gType, String buType, long groupId, JSONObject aiParams, OrderInfo orderInfo, AcdInfo acdInfo) {
            this.gType = gType;
            this.aiParams = aiParams;
            this.buType = buType;
            this.groupId = groupId;
            this.orderInfo = orderInfo;
            this.acdInfo = acdInfo;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            // The environment is read on every call, so a request built before the SDK options
            // change resolves against the new environment. FAT and UAT use plain HTTP gateways,
            // and any other envType value falls through to the HTTPS address.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/startAIChat";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/startAIChat";
            } else {
                return "https://api.example/restapi/soa2/13500/json/startAIChat";
            }
        }

        @Override
        public String getPath() {
            return "13500/startAIChat.json";
        }
    }

    public static class GroupInfo {
        public int gType;
        public long groupId;
        public String groupName;
        public String groupAvatar;
        public boolean needBot;
    }

    public static class User {
        public String uid;
        public String nickName;
        public String avatar;
        public boolean isBot;
    }

    public static class Status {
        public int code;
        public String msg;
    }

    public static class SendAIChatMessageResponseType extends BaseHTTPResponse {
        public String localId;
        public String msgId;
        public long msgCreateTime;
        public String sessionId;
        public boolean hasAgent;
        public Status status;
    }

    public static class SendAIChatMessageRequestType extends BaseHTTPRequest {
        /**
         * The localId and threadId initializers are overwritten by the constructor, which can
         * leave either one null if null is passed.
         */
        public String localId = "";
        public int chatMode = 1;
        public long groupId;
        public int msgType;
        public int gType;
        public String buType;
        public String body;
        public String threadId = "";
        /**
         * Built once per request from IMSDKConfig at construction, for example
         * Android-<appId>-<appVersion>-<xmpp version>. The constructor does not touch resource or
         * source, so they keep these values.
         */
        public String resource = "Android-" + IMSDKConfig.getChatAppID() + "-" + IMSDKConfig.getChatAppVersion() + "-" + IMSDKConfig.currentXmppVersion();
        public String source = "app";
        public String agentId;
        public String profile;

        /**
         * Argument order differs from field order: chatMode is the eighth argument, between
         * threadId and agentId, so positional callers must pass it there.
         */
        public SendAIChatMessageRequestType(String localId, long groupId, int msgType, int gType, String buType, String body, String threadId, int chatMode, String agentId, String profile) {
            this.localId = localId;
            this.groupId = groupId;
            this.msgType = msgType;
            this.gType = gType;
            this.buType = buType;
            this.body = body;
            this.threadId = threadId;
            this.chatMode = chatMode;
            this.agentId = agentId;
            this.profile = profile;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/SendAIChatMessage";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/SendAIChatMessage";
            } else {
                return "https://api.example/restapi/soa2/13500/json/SendAIChatMessage";
            }
        }

        @Override
        public String getPath() {
            return "13500/sendAIChatMessage.json";
        }
    }
}
