/*
 * Sends a chosen amount of one gift to an agent, with a serial number supplied by the caller.
 * SendGiftRequest sets its JSON head when built and selects the FAT, UAT or HTTPS production
 * sendGift address from the SDK environment on each getUrl call. SendGiftResponse returns a
 * Status, a message, and a result code and description from the third party.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.constant.EnvType;

public class SendGiftAPI {

    public static class SendGiftRequest extends BaseHTTPRequest {
        public String agentId;
        public long giftId;
        public int giftAmount; //礼物数量
        public String serialNo; //第三方流水号

        /**
         * No values are checked here, so a zero or negative giftAmount or a null serialNo is kept
         * as given.
         */
        public SendGiftRequest(String agentId, long giftId, int giftAmount, String serialNo) {
            this.agentId = agentId;
            this.giftId = giftId;
            this.giftAmount = giftAmount;
            this.serialNo = serialNo;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getPath() {
            return "13500/getGifts.json";
        }

        @Override
        public String getUrl() {
            // Any environment other than FAT or UAT resolves to the HTTPS production address.
            if (IMSDK.getSDKOptions().envType == EnvType.FAT) {
                return "http://gateway.fat.example/restapi/soa2/13500/json/sendGift";
            } else if (IMSDK.getSDKOptions().envType == EnvType.UAT) {
                return "http://gateway.uat.example/restapi/soa2/13500/json/sendGift";
            } else {
                return "https://m.app.example/restapi/soa2/13500/json/sendGift";
            }
        }
    }

    public static class SendGiftResponse extends BaseHTTPResponse {
        public Status status;
        public String thirdPartyResultCode;
        public String thirdPartyResultDesc;
        public String msg;
    }
}
