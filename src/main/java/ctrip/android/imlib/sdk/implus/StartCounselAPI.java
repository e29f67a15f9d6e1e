/*
 * Defines the request and response shapes for an HTTP call that starts a counsel conversation. The
 * request takes a ContentType and stores its int value as contentType, then copies the other
 * arguments and sets a header from IMHttpClientManager. It picks its URL from the SDK environment
 * on each getUrl call. The response carries a Conversation with its group and member list, plus a
 * Status whose code is a string.
 */
package ctrip.android.imlib.sdk.implus;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class StartCounselAPI {
    /**
     * Only these two values can reach the constructor, so contentType starts as 0 or 128 on every
     * request built through it.
     */
    public enum ContentType {
        IM(0),
        VOIP(128);
        int value;

        ContentType(int value) {
            this.value = value;
        }
    }

    public static class VoipExtra {
        public int type;
        public String buType;
        public String valid;
        public String orderId;
        public String orderType;
        public ConversationType conversationType;
        public String threadId;
        public String chatId;
        public String userCount;
    }

    public static class StartCounselRequest extends BaseHTTPRequest {
        public int contentType;
        public int gType;
        public String buType = "";
        public String partnerId;
        public String referer;
        public orderInfoV2 orderInfoV2;
        /**
         * chatType and priority are not constructor parameters, so each request starts as
         * groupchat with priority 0 unless the public fields are changed afterwards.
         */
        public String chatType = "groupchat";
        public int priority = 0;


        /**
         * A null bizType throws NullPointerException when its value is read, before any other
         * field is set.
         */
        public StartCounselRequest(ContentType bizType, int gType, String buType, String partnerId,
                                   orderInfoV2 orderInfoV2, String referer) {
            this.contentType = bizType.value;
            this.gType = gType;
            this.buType = buType;
            this.partnerId = partnerId;
            this.referer = referer;
            this.orderInfoV2 = orderInfoV2;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            // Same environment selection as the AI chat requests: FAT and UAT use HTTP gateways,
            // and every other envType uses the HTTPS address.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/11679/json/startCounsel";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/11679/json/startCounsel";
            } else {
                return "https://api.example/restapi/soa2/11679/json/startCounsel";
            }
        }

        @Override
        public String getPath() {
            return "11679/startCounsel.json";
        }
    }

    public static class orderInfoV2 {
        public String pageId;
        public String contentType;
        public String contentValue;
        public JSONObject extProperty;
    }

    public static class StartCounselResponse extends BaseHTTPResponse {
        public Conversation conversation;
        public Status status;
    }

    /**
     * code is a String here, while the AI chat Status uses an int, so the two Status types cannot
     * be handled interchangeably.
     */
    public static class Status {
        public String code;
        public String msg;
    }

    public static class Conversation {
        public long cid;
        public String chatType;
        public String partnerJid;
        public String name;
        public int gType;
        public String buType;
        public int userCount;
        public String threadId;
        public GroupInfo groupInfo;
        public String avatar;
    }

    public static class GroupInfo {
        public long gid;
        public List<GroupMember> members;

    }

    public static class GroupMember {
        public int role;
        public int state;
        public int valid;
        public String jid;
        public String name;
        public String uid;
        public String opNum;
        public String avatar;
    }
}
