/*
 * Fetches the gifts on offer for a business type, along with the customer's score. GetGiftRequest
 * sets its JSON head at construction and picks its endpoint from the SDK environment on each
 * getUrl call. GetGiftResponse returns a Status, the score as a long, the GiftInfo list and a
 * message.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

import java.util.List;

public class GetGiftAPI {

    public static class GetGiftRequest extends BaseHTTPRequest {
        public String bizType;

        /**
         * bizType is a String here, unlike the int taken by GetCandidateAgentsRequest.
         */
        public GetGiftRequest(String bizType) {
            this.bizType = bizType;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getPath() {
            return "13500/getGifts.json";
        }

        @Override
        public String getUrl() {
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/getGifts";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/getGifts";
            } else {
                return "https://m.app.example/restapi/soa2/13500/json/getGifts";
            }
        }
    }

    public static class GetGiftResponse extends BaseHTTPResponse {
        public Status status;
        public long customerScore;
        public List<GiftInfo> gifts;
        public String msg;
    }

}
