/*
 * Holds the request and response shapes for order action menus and business-unit FAQ lists. Both
 * requests return null from getUrl and take their endpoint from the caller through getPath. Both
 * send channel "APP" alongside the business unit and order id, and BUFaqRequest also adds a user
 * value and a session id. The responses map to lists of ActionOrder.Action and ActionFaq.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.ParamsIgnore;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;

import java.util.List;

public class ActionMenuAPI {

    public static class OrderActionRequest extends BaseHTTPRequest {

        public OrderActionRequest(String requestUrl, String businessUnit, String orderId) {
            this.bu = businessUnit;
            this.orderId = orderId;
            this.requestUrl = requestUrl;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @ParamsIgnore
        public String requestUrl;
        public String bu;
        /**
         * Constant channel tag; no constructor parameter sets it.
         */
        public String channel = "APP";
        public String orderId;

        @Override
        public String getUrl() {
            // No fixed URL is given here, so a null requestUrl leaves this request with no
            // endpoint at all.
            return null;
        }

        @Override
        public String getPath() {
            return requestUrl;
        }

    }

    public static class OrderActionResponse extends BaseHTTPResponse {
        /**
         * Named orderInfo, but each element is an action entry holding action, title and args.
         */
        public List<ActionOrder.Action> orderInfo;
    }

    public static class BUFaqResponse extends BaseHTTPResponse {
        public List<ActionFaq> questionSection;
    }

    public static class BUFaqRequest extends BaseHTTPRequest {
        public String bu;

        public String orderId;

        public String userValue;

        public String sessionId;
        /**
         * Fixed to "APP", the same as OrderActionRequest.
         */
        public String channel = "APP";

        @ParamsIgnore
        public String requestUrl;

        /**
         * The parameter order differs from the field order: requestUrl comes first, and userValue
         * comes before sessionId. Since all five are strings, arguments passed in the wrong order
         * would not be caught.
         */
        public BUFaqRequest(String requestUrl,String businessUnit,String orderId,String userValue,String sessionId){
            this.bu = businessUnit;
            this.orderId = orderId;

            this.sessionId = sessionId;
            this.userValue = userValue;
            this.requestUrl = requestUrl;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public String getPath() {
            return requestUrl;
        }

    }
}
