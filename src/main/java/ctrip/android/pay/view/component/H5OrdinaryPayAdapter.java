/*
 * Hands a pay request from a hybrid web page to the native ordinary-pay task and sends the outcome
 * back to a web page. excute drops everything up to the "#index?" marker, reads the request fields
 * from the remaining query, records them in the inherited paramMap and starts CtripPayTask with a
 * JSON payload. The callback parses the result JSON, chooses a return URL from H5OrdinaryPayUrl by
 * resultStatus, appends the result fields through buildPayResultParam and opens that URL.
 */
package ctrip.android.pay.view.component;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.openapi.IPayCallback;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.ordinarypay.H5OrdinaryPayUrl;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.ubt.CtripActionLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Ordinary Hybrid Interface
 * </p>
 * <p>
 * 该Adapter负责普通支付
 */
public class H5OrdinaryPayAdapter extends H5PayBaseAdapter {

    /**
     * Receives the pay task's result string; it returns false on every path, including when the
     * string is not valid JSON.
     */
    private IPayCallback onCallback = new IPayCallback() {

        @Override
        public boolean onCallback(String result) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                logHybridEvent("o_pay_hybrid_to_pay_error", e.getMessage());
                return false;
            }
            // A missing resultStatus defaults to -1, so it takes the failure branch and uses the
            // eback URL.
            int resultStatus = jsonObject.optInt("resultStatus", -1);
            CtripActionLogUtil.logTrace("o_pay_hybrid_to_pay_result_Status", "" + resultStatus);
            String sbackURL = "";
            // Statuses not listed here, such as 2, leave sbackURL empty, so no page is opened.
            switch (resultStatus) {
                case 0://success
                case 1://success
                    sbackURL = H5OrdinaryPayUrl.INSTANCE.getSback();
                    logHybridEvent("o_pay_hybrid_to_pay_success", sbackURL);
                    break;
                case -1://failed
                case -2://failed
                    sbackURL = H5OrdinaryPayUrl.INSTANCE.getEback();
                    logHybridEvent("o_pay_hybrid_to_pay_failed", sbackURL);
                    break;
                case -3://user cancel
                    // Cancel opens the "from" URL as it is, with no result parameters, and leaves
                    // sbackURL empty so the block below is skipped.
                    logHybridEvent("o_pay_hybrid_to_pay_cancel", H5OrdinaryPayUrl.INSTANCE.getFrom());
                    //需重定向到H5页面
                    openUrl(H5OrdinaryPayUrl.INSTANCE.getFrom());
                    break;
                case -4://third part cancel
                    sbackURL = H5OrdinaryPayUrl.INSTANCE.getRback();
                    logHybridEvent("o_pay_hybrid_to_third_pay_cancel", sbackURL);
                    break;
            }
            if (!TextUtils.isEmpty(sbackURL)) {
                String finalURL = buildPayResultParam(sbackURL, jsonObject);
                // The final URL is written to the file log only outside the production
                // environment.
                if (!Env.isProductEnv()) {
                    PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | finalURL：" + finalURL);
                }
                logHybridEvent("o_pay_hybrid_to_pay_finalURL", finalURL);
                openUrl((Activity) null, finalURL);
            }
            return false;
        }
    };

    public H5OrdinaryPayAdapter(H5Fragment fragment) {
        super(fragment);
    }

    @Override
    public void excute(String url) {
        // A null or empty URL starts no payment.
        if (TextUtils.isEmpty(url)) return;
        if (url.contains(H5_INDEX)) {
            // For "page#index?orderId=5&payToken=t" this keeps "orderId=5&payToken=t". A URL
            // without the marker is read whole.
            url = url.substring(url.indexOf(H5_INDEX) + H5_INDEX.length());
        }
        String requestId = getQueryParam(url, "requestId");
        String orderId = getQueryParam(url, "orderId");
        String merchantId = getQueryParam(url, "merchantId");
        String payToken = getQueryParam(url, "payToken");
        String extData = getQueryParam(url, "extData");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", requestId);
            jsonObject.put("orderId", orderId);
            jsonObject.put("merchantId", merchantId);
            jsonObject.put("payToken", payToken);
            // extData is sent only when present, while the other four fields are always put, even
            // if empty.
            if (!TextUtils.isEmpty(extData))
                jsonObject.put("extData", extData);
            // The caller field is fixed at 2 for this adapter.
            jsonObject.put("caller", 2);
        } catch (JSONException e) {
            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | excuteOrdinaryPay Exception--" + PayUtil.getErrorInfoFromThrowable(e));
            CtripActionLogUtil.logTrace("o_pay_hybrid_excuteOrdinaryPay_exception", e.getMessage());
            return;
        }
        paramMap.put("orderId", orderId);
        paramMap.put("requestId", requestId);
        // The merchant id is stored under the businessType key.
        paramMap.put("businessType", merchantId);
        new CtripPayTask(context).ordinaryPay(jsonObject.toString(), onCallback);
    }

    private String buildPayResultParam(String sbackUrl, JSONObject jsonObject) {
        // An empty URL or null JSON gives "", which the callback treats as nothing to open.
        if (TextUtils.isEmpty(sbackUrl) || jsonObject == null) {
            return "";
        }
        if (!Env.isProductEnv()) {
            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG | buildPayResultParam：" + sbackUrl);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(H5PayUtil.buildLastSymbolForURL(sbackUrl));
        // resultStatus is always written; optInt gives 0 when the key is absent.
        sb.append("resultStatus=").append(jsonObject.optInt("resultStatus"));
        stringParamBuilder(jsonObject, sb, "errorCode");
        stringParamBuilder(jsonObject, sb, "errorMessage");
        // A billNo of 0 or a missing billNo is left out, so a result without it produces no billNo
        // parameter.
        long billNo = jsonObject.optLong("billNo", 0);
        if (billNo != 0) {
            sb.append("&").append("billNo=").append(billNo);
        }
        stringParamBuilder(jsonObject, sb, "extData");
        // The built parameter string is appended after sbackUrl itself.
        return sbackUrl + sb.toString();
    }

    /**
     * optString gives "" for a missing key, so absent or empty values add nothing. Values are
     * URI-encoded but keys are appended as given.
     */
    private void stringParamBuilder(JSONObject jsonObject, StringBuilder sb, String key) {
        String value = jsonObject.optString(key);
        if (!TextUtils.isEmpty(value)) {
            sb.append("&").append(key).append("=").append(Uri.encode(value));
        }
    }

    /**
     * Marker that separates the page part of the incoming URL from its query parameters.
     */
    private static final String H5_INDEX = "#index?";
}
