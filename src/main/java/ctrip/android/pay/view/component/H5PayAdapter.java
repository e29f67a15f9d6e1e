/*
 * Turns a pay URL's query into the bundle CtripOrdinaryPay.initPay reads and commits it from the
 * page's activity. Pay results come back through callBack. Each result writes a trace with the
 * order's ids and loads one of the back URLs held by H5OrdinaryPayUrl in this page. paramMap must
 * be filled before the pay starts, because logHybridEvent copies it into every trace, including
 * the one for a failed start.
 */
package ctrip.android.pay.view.component;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.pay.view.sdk.ordinarypay.H5OrdinaryPayUrl;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

/**
 * The page's pay through the pay bundle (Pay_a.callPay): the order's ids from the pay URL go into
 * the bundle CtripOrdinaryPay.initPay reads; the result opens the order's back page (success,
 * failure, the page it came from on a cancel, the third-party cancel page).
 */
public class H5PayAdapter extends H5PayBaseAdapter {

    public H5PayAdapter(H5Fragment fragment) {
        super(fragment);
    }

    @Override
    public void excute(String url) {
        if (TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        String orderId = getQueryParam(url, "orderId");
        bundle.putString("requestId", getQueryParam(url, "requestId"));
        try {
            // A missing or non-numeric orderId ("" or "abc") makes parseLong throw, so the bundle
            // carries 0 while paramMap below keeps the raw text.
            bundle.putLong("orderId", Long.parseLong(orderId));
        } catch (NumberFormatException e) {
            bundle.putLong("orderId", 0);
        }
        bundle.putString("merchantId", getQueryParam(url, "merchantId"));
        bundle.putString("payToken", getQueryParam(url, "payToken"));
        String extData = getQueryParam(url, "extData");
        // extData is put only when present, so the key is absent rather than empty.
        if (!TextUtils.isEmpty(extData)) bundle.putString("extData", extData);
        bundle.putInt("caller", 2);
        paramMap.put("orderId", orderId);
        paramMap.put("requestId", bundle.getString("requestId"));
        paramMap.put("businessType", bundle.getString("merchantId"));
        try {
            // A CtripPayException here is only traced. No back URL is opened and the page stays as
            // it was.
            CtripOrdinaryPay.initPay(bundle, callBack).commit(context);
        } catch (CtripPayException e) {
            logHybridEvent("o_pay_hybrid_to_pay_error", e.getMessage());
        }
    }

    /**
     * The trace is written even when url is empty; only the page load is skipped.
     */
    private void openBackUrl(String code, String url) {
        logHybridEvent(code, url);
        if (!TextUtils.isEmpty(url)) openUrl(url);
    }

    /**
     * Each pay outcome ends here. Ordinary and third-party successes share a trace code and the
     * success URL, and both failures share the failure URL. The two cancels differ in both code
     * and URL.
     */
    private final ICtripPayCallBack callBack = new ICtripPayCallBack() {
        @Override
        public void ctripPaySuccess(Activity activity, Bundle bundle) {
            openBackUrl("o_pay_hybrid_to_pay_success", H5OrdinaryPayUrl.INSTANCE.getSback());
        }

        @Override
        public boolean ctripPayFailed(Activity activity, Bundle bundle, int errorCode, String errorMessage) {
            openBackUrl("o_pay_hybrid_to_pay_failed", H5OrdinaryPayUrl.INSTANCE.getEback());
            return false;
        }

        @Override
        public void ctripPayCancel(Activity activity, int code) {
            openBackUrl("o_pay_hybrid_to_pay_cancel", H5OrdinaryPayUrl.INSTANCE.getFrom());
        }

        @Override
        public void thirdPaySuccess(Activity activity, Bundle bundle) {
            openBackUrl("o_pay_hybrid_to_pay_success", H5OrdinaryPayUrl.INSTANCE.getSback());
        }

        @Override
        public void thirdPayFail(Activity activity, Bundle bundle) {
            openBackUrl("o_pay_hybrid_to_pay_failed", H5OrdinaryPayUrl.INSTANCE.getEback());
        }

        @Override
        public void thirdPayCancel(Activity activity, Bundle bundle) {
            openBackUrl("o_pay_hybrid_to_third_pay_cancel", H5OrdinaryPayUrl.INSTANCE.getRback());
        }
    };
}
