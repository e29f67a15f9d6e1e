package ctrip.android.pay.view.component;

import android.os.Bundle;
import android.text.TextUtils;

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

    /**
     * Checks the pay token a business hands over (requestid, orderid, paytoken, each also read in
     * camel case) and, when businessKey is given, that the token also holds it. Answers the text of
     * the first fault, or null when the parameters can be paid.
     */
    public static String verifyPayParam(JSONObject extendInfo, JSONObject businessInfo, String businessKey) {
        if (businessInfo == null) {
            return "Pay Param Error";
        }
        if (TextUtils.isEmpty(optString(businessInfo, "requestId"))) {
            return "Pay Param Error(requestId)";
        }
        if (optLong(businessInfo, "orderId") <= 0) {
            return "Pay Param Error(orderId)";
        }
        if (TextUtils.isEmpty(optString(businessInfo, "payToken"))) {
            return "Pay Param Error(payToken)";
        }
        if (!TextUtils.isEmpty(businessKey) && TextUtils.isEmpty(optString(businessInfo, businessKey))) {
            return "Pay Param Error(" + businessKey + ")";
        }
        return null;
    }

    /**
     * The pay bundle CtripOrdinaryPay.initPay reads: the token's ids, the extend info as extData,
     * its rback as r_back, and the order summary.
     */
    public static Bundle buildPayBundle(JSONObject extendInfo, JSONObject tokenInfo, JSONObject orderSummary) {
        if (tokenInfo == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("requestId", optString(tokenInfo, "requestId"));
        bundle.putLong("orderId", optLong(tokenInfo, "orderId"));
        bundle.putString("merchantId", optString(tokenInfo, "merchantId"));
        bundle.putString("payToken", optString(tokenInfo, "payToken"));
        if (extendInfo != null) {
            bundle.putString("extData", extendInfo.toString());
            bundle.putString("r_back", optString(extendInfo, "rback"));
        }
        if (orderSummary != null) {
            bundle.putString("orderSummary", orderSummary.toString());
        }
        return bundle;
    }

    /** The value under key, or under its lower-case spelling (the CRN pages' form). */
    private static String optString(JSONObject json, String key) {
        String value = json.optString(key);
        return TextUtils.isEmpty(value) ? json.optString(key.toLowerCase()) : value;
    }

    private static long optLong(JSONObject json, String key) {
        try {
            return Long.parseLong(optString(json, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
