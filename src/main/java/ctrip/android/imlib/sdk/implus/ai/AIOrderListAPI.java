/*
 * Describes an order-list HTTP call. OrderListRequest carries a business unit, a channel and an
 * order id, and takes its endpoint from the caller. OrderListResponse holds the returned orders
 * and offers a helper that drops one of them. The caller builds the request, sends it through the
 * HTTP layer, then reads chooseOrderDetails directly or through getOrderListWithFilter.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.ParamsIgnore;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;

import java.util.List;

public class AIOrderListAPI {

    public static class OrderListRequest extends BaseHTTPRequest {

        public OrderListRequest(String requestUrl,String businessUnit,String orderId){
            this.bu = businessUnit;
            this.requestUrl = requestUrl;
            this.orderId = orderId;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @ParamsIgnore
        public String requestUrl;
        public String bu;
        /**
         * Fixed to "APP" for every request of this type; no constructor argument changes it.
         */
        public String channel = "APP";
        public String orderId;

        @Override
        public String getUrl() {
            // No fixed URL is given here, so the only endpoint this class supplies is requestUrl
            // through getPath.
            return null;
        }

        @Override
        public String getPath() {
            return requestUrl;
        }

    }

    public static class OrderListResponse extends BaseHTTPResponse {
        public List<AIOrderInfo> chooseOrderDetails;


        /**
         * Changes chooseOrderDetails in place and returns that same list, so a second call removes
         * one more match. A null list, an empty list or no match comes back unchanged. For
         * example, orders A, B, A filtered by A leave B, A.
         */
        public List<AIOrderInfo> getOrderListWithFilter(String orderId) {
            if (chooseOrderDetails != null && chooseOrderDetails.size() > 0) {
                // Drops the first order whose id matches
                for (AIOrderInfo orderInfo : chooseOrderDetails) {
                    if (orderInfo != null && TextUtils.equals(orderInfo.orderID, orderId)) {
                        chooseOrderDetails.remove(orderInfo);
                        // Leaving the loop right after remove stops the for-each iterator from
                        // advancing over a list that was just structurally changed, which standard
                        // lists reject with ConcurrentModificationException.
                        break;
                    }
                }
            }
            return chooseOrderDetails;
        }
    }
}
