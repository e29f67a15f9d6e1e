/*
 * Defines the related-questions call. GetRelativeQuestionsRequest bundles a business unit, group,
 * session, query text, an item JSON object and two tokens, and it picks its endpoint from the
 * SDK's configured environment each time getUrl runs. GetRelativeQuestionsResponse carries the
 * suggested questions, a status and the tokens returned with them.
 */
package ctrip.android.imlib.sdk.implus.ai;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class AIQuestionAPI {

    public static class GetRelativeQuestionsRequest extends BaseHTTPRequest{

        public BU bu;
        public String groupId;
        public String sessionId;
        /**
         * Defaults to 5, but the constructor always overwrites it with the caller's value, so the
         * default never reaches a request built this way.
         */
        public int size = 5;
        public String text;
        /**
         * A fastjson JSONObject sent as given; the request does not inspect it.
         */
        public JSONObject item;
        public String thirdPartytoken;
        public String aiToken;

        public GetRelativeQuestionsRequest(BU bu,String groupId,String sessionId,int size,String text,JSONObject item,String thirdPartytoken,String aiToken)
        {
            this.bu =bu;
            this.item = item;
            this.groupId = groupId;
            this.sessionId = sessionId;
            this.size = size;
            this.text = text;
            this.thirdPartytoken = thirdPartytoken;
            this.aiToken = aiToken;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            // Reads envType on every call. FAT and UAT each map to their own test gateway, and any
            // other value maps to the HTTPS mobile host.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fws.example/restapi/soa2/13500/json/getRelativeQuestions";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/getRelativeQuestions";
            } else {
                return "https://mobile.example/restapi/soa2/13500/json/getRelativeQuestions";
            }
        }

        @Override
        public String getPath() {
            // Relative path form of the same endpoint; it is the same for every environment.
            return "13500/getRelativeQuestions.json";
        }
    }

    public static class GetRelativeQuestionsResponse extends BaseHTTPResponse {

        public List<AIQuestion> questions;

        public Status status;

        /**
         * Returned tokens that share their names with the request's aiToken and thirdPartytoken
         * fields.
         */
        public String aiToken;

        public String thirdPartytoken;

    }

}
