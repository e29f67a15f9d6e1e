package ctrip.android.pay.view.component;

import org.json.JSONObject;

import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;

/**
 * Reads the pay parameters the business hands over.
 */
public class PayParamParser {

    /** The order summary shown on the pay page, kept with the request it belongs to. */
    public static PayOrderAdditionalInfoModel buildOrderSummaryModel(String requestId, JSONObject orderSummary, boolean isFastPay) {
        PayOrderAdditionalInfoModel model = new PayOrderAdditionalInfoModel();
        model.requestId = requestId == null ? "" : requestId;
        model.orderSummary = orderSummary == null ? "" : orderSummary.toString();
        return model;
    }
}
