/*
 * React Native plugin that exposes payment entry points to JS. regularPay2, the three rapidPay
 * methods and thirdPay each create a helper plugin per call, and rapidPayAgreementSign routes
 * through the Bus. regularPay runs its own flow: a background thread pulls the token, extend and
 * orderSummary maps out of the request and converts them to JSON. It then posts a PayRunnable to
 * the UI thread, which verifies the parameters and builds a Bundle through Bus services. Finally
 * it commits a CtripPayProxy whose callback turns each outcome into a result map plus JSON for JS.
 * The rBack field is set while the bundle is built and read later by the third-party fail and
 * cancel callbacks, so it lives on the plugin instance rather than on one request.
 */
package ctrip.android.pay.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNPayPlugin implements CRNPlugin {


    /**
     * Keys of the nested maps that regularPay expects in its request.
     */
    private static final String PARAM_TYPE_TOKEN = "token";
    private static final String PARAM_TYPE_EXTEND = "extend";
    private static final String PARAM_TYPE_ORDER_SUMMARY = "orderSummary";

    /**
     * Status code sent to JS for both third-party failure and third-party cancel.
     */
    public static final int THIRD_CANCEL = 0x03;

    /**
     * Value of r_back from the most recent bundle built by processTheParam. It is overwritten only
     * when a bundle is built, and it gates the thirdPayFail and thirdPayCancel reports.
     */
    private String rBack;

    @CRNPluginMethod("regularPay")
    public void regularPay(Activity activity, String function, ReadableMap readableMap, Callback callback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 2) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 2).accessFunc(2, new Object[]{activity, function, readableMap, callback}, this);
            return;
        }
        // regularPay returns at once; its result reaches JS later through the callback built in
        // createPayCallback.
        executePay(function, readableMap, callback);

    }

    @CRNPluginMethod("regularPay2")
    public void regularPay2(Activity activity, String function, ReadableMap readableMap, Callback callback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 3) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 3).accessFunc(3, new Object[]{activity, function, readableMap, callback}, this);
            return;
        }
        // A fresh CRNOrdinaryPayPlugin per call keeps each request's function name and callback
        // apart.
        new CRNOrdinaryPayPlugin(function, callback).execPay(activity, readableMap);
    }

    @CRNPluginMethod("rapidPay")
    public void rapidPay(Activity activity, String function, ReadableMap readableMap, Callback callback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 4) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 4).accessFunc(4, new Object[]{activity, function, readableMap, callback}, this);
            return;
        }
        // Each rapid-pay call builds a new CRNFastPayPlugin, so no state carries over between
        // calls.
        new CRNFastPayPlugin().rapidPay(activity, function, readableMap, callback);
    }

    @CRNPluginMethod("rapidPayBindCard")
    public void rapidPayBindCard(Activity activity, String function, ReadableMap readableMap, Callback callback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 5) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 5).accessFunc(5, new Object[]{activity, function, readableMap, callback}, this);
            return;
        }
        new CRNFastPayPlugin().rapidPayBindCard(activity, function, readableMap, callback);
    }

    @CRNPluginMethod("rapidPayCheckBindStatus")
    public void rapidPayCheckBindStatus(Activity activity, String function, ReadableMap readableMap, Callback callback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 6) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 6).accessFunc(6, new Object[]{activity, function, readableMap, callback}, this);
            return;
        }
        new CRNFastPayPlugin().rapidPayCheckBindStatus(activity, function, readableMap, callback);
    }

    /**
     * 快速支付协议支持
     */
    @CRNPluginMethod("rapidPayAgreementSign")
    public void rapidPayAgreementSign(Activity activity, String function, ReadableMap readableMap, Callback callback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 7) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 7).accessFunc(7, new Object[]{activity, function, readableMap, callback}, this);
            return;
        }
        // Uses the current foreground activity from FoundationContextHolder rather than the
        // activity passed in.
        Bus.callData(FoundationContextHolder.getCurrentActivity(), "payLight/crnAgreementSign", function, readableMap, callback);
    }

    @CRNPluginMethod("thirdPay")
    public void thirdPay(Activity activity, String function, ReadableMap readableMap, Callback callback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 8) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 8).accessFunc(8, new Object[]{activity, function, readableMap, callback}, this);
            return;
        }
        new CRNThridPayPlugin().thirdPay(activity, function, readableMap, callback);
    }

    private void executePay(final String function, final ReadableMap readableMap, final Callback callback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 9) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 9).accessFunc(9, new Object[]{function, readableMap, callback}, this);
            return;
        }

        // Map reading and JSON conversion happen on a new thread; only the payment steps are
        // posted back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                if (ASMUtils.getInterface("0d8e62fca46134ac8a94ef630c5c8677", 1) != null) {
                    ASMUtils.getInterface("0d8e62fca46134ac8a94ef630c5c8677", 1).accessFunc(1, new Object[]{}, this);
                    return;
                }

                super.run();
                ReadableMap tokenMap = null;
                ReadableMap extendMap = null;
                ReadableMap orderSummaryMap = null;
                JSONObject extendJson = null;
                JSONObject tokenJson = null;
                JSONObject orderSummaryJson = null;
                // If the request is null or has no token map, all three JSON values stay null.
                if (readableMap != null) {
                    if (readableMap.hasKey(PARAM_TYPE_TOKEN)) {
                        tokenMap = readableMap.getMap(PARAM_TYPE_TOKEN);
                    }
                    if (readableMap.hasKey(PARAM_TYPE_EXTEND)) {
                        extendMap = readableMap.getMap(PARAM_TYPE_EXTEND);
                    }
                    if (readableMap.hasKey(PARAM_TYPE_ORDER_SUMMARY)) {
                        orderSummaryMap = readableMap.getMap(PARAM_TYPE_ORDER_SUMMARY);
                    }
                    // The extend and order-summary maps are converted only when a token map is
                    // present.
                    if (tokenMap != null) {
                        extendJson = CRNPayUtilKt.parseMapToJson(extendMap);
                        tokenJson = CRNPayUtilKt.parseMapToJson(tokenMap);
                        orderSummaryJson = CRNPayUtilKt.parseMapToJson(orderSummaryMap);
                    }
                }
                // The runnable is posted even when every value is null; processTheParam then shows
                // the empty-token error and no payment starts.
                UiHandler.post(new PayRunnable(extendJson, tokenJson, orderSummaryJson, function, callback));

            }
        }.start();
    }

    /**
     * Carries the converted request parts and the JS callback from the worker thread to the UI
     * thread.
     */
    private class PayRunnable implements Runnable {

        JSONObject extendJson;
        JSONObject tokenJson;
        JSONObject orderSummaryJson;
        String functionName;
        Callback resultCallback;

        PayRunnable(JSONObject extendJson, JSONObject tokenJson, JSONObject orderSummaryJson, String function, Callback callback) {
            this.extendJson = extendJson;
            this.tokenJson = tokenJson;
            this.orderSummaryJson = orderSummaryJson;
            this.functionName = function;
            this.resultCallback = callback;
        }

        @Override
        public void run() {
            if (ASMUtils.getInterface("fc0076fc8773622699181b4dbd088669", 1) != null) {
                ASMUtils.getInterface("fc0076fc8773622699181b4dbd088669", 1).accessFunc(1, new Object[]{}, this);
                return;
            }

            Bundle bundle = processTheParam(extendJson, tokenJson, orderSummaryJson);
            // A null bundle means processTheParam has already shown an error; in that case the JS
            // callback is never invoked.
            if (bundle != null) {
                ICtripPayCallBack payCallback = createPayCallback(functionName, resultCallback);
                excutePayTransaction(bundle, payCallback);
            }
        }
    }

    private void excutePayTransaction(Bundle bundle, ICtripPayCallBack payCallback) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 10) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 10).accessFunc(10, new Object[]{bundle, payCallback}, this);
            return;
        }

        // Tags the bundle with caller 3, the same value the ordinary-pay path puts in its JSON.
        bundle.putInt("caller", 3);

        CtripPayProxy payProxy = CtripPayProxy.initPay(bundle, payCallback);
        try {
            // A CtripPayException is printed and reported to the JS callback as a final failure.
            payProxy.commit(FoundationContextHolder.getCurrentActivity());
        } catch (CtripPayException e) {
            e.printStackTrace();
            // Error code 100 makes ctripPayFailed take its failure branch. A failure map is built
            // from the bundle's order fields and sent; because the activity is null, no screen is
            // closed.
            payCallback.ctripPayFailed(null, bundle, 100, e.getMessage());
        }
    }

    /**
     * Verifies the parameters through the Bus, then builds the pay Bundle through the Bus. It
     * returns null after showing an error message when the token is missing, verification returns
     * text, or no bundle is built.
     */
    private Bundle processTheParam(JSONObject extendJson, JSONObject tokenJson, JSONObject orderSummaryJson) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 11) != null) {
            return (Bundle) ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 11).accessFunc(11, new Object[]{extendJson, tokenJson, orderSummaryJson}, this);
        }

        Bundle bundle = null;
        // ERR_EMPTY_TOKEN is the default message code for every failure here that has no error
        // text of its own.
        int errorCode = PayParamVerifyCode.ERR_EMPTY_TOKEN;
        if (tokenJson != null) {
            // The verify service returns an error string. A null or empty string means the
            // parameters passed.
            Object result = Bus.callData(FoundationContextHolder.getCurrentActivity(), "payment/verifyPayParam", extendJson, tokenJson, "");
            String errorInfo = (String) result;
            if (StringUtil.emptyOrNull(errorInfo)) {
                if (orderSummaryJson != null) {
                    try {
                        // Copies the token's requestid into the order summary before the bundle is
                        // built from it. A JSON failure is only printed, and bundle building goes
                        // ahead.
                        orderSummaryJson.put("requestid", tokenJson.optString("requestid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Object bundleResult = Bus.callData(FoundationContextHolder.getCurrentActivity(), "payment/buildPayBundle", extendJson, tokenJson, orderSummaryJson);
                bundle = (Bundle) bundleResult;
                if (bundle != null) {
                    // Stored for the later third-party fail and cancel checks. A bundle without
                    // r_back leaves rBack null, and those two callbacks then report nothing.
                    rBack = bundle.getString("r_back");
                } else {
                    // A null bundle shows the same code-10 message as a missing token.
                    CRNPayUtilKt.showErrorInfo(errorCode);
                }
            } else {
                CRNPayUtilKt.showErrorInfo(errorInfo);
            }
        } else {
            CRNPayUtilKt.showErrorInfo(errorCode);
        }
        return bundle;
    }

    /**
     * The anonymous callback captures the JS function name and Callback, and reads rBack from the
     * enclosing plugin when a third-party result arrives.
     */
    private ICtripPayCallBack createPayCallback(final String function, final Callback callback) {

        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 12) != null) {
            return (ICtripPayCallBack) ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 12).accessFunc(12, new Object[]{function, callback}, this);
        }

        final ICtripPayCallBack payCallback = new ICtripPayCallBack() {
            @Override
            public void ctripPaySuccess(Activity activity, Bundle bundle) {
                if (ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 1) != null) {
                    ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 1).accessFunc(1, new Object[]{activity, bundle}, this);
                    return;
                }

                // A success without a bundle closes nothing and reports nothing.
                if (bundle != null) {
                    goFinishPayActivity(activity);
                    JSONObject resultJson = buildSuccessResultJson(bundle);
                    WritableNativeMap resultMap = CRNPluginManager.buildSuccessMap(function);
                    // Only this success path adds status 0 to the map; thirdPaySuccess and the
                    // code-4 branch send the plain success map.
                    resultMap.putInt("status", 0);
                    CRNPayUtilKt.invokeCallback(callback, resultMap, resultJson);
                }
            }

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle bundle, int i, String s) {
                if (ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 2) != null) {
                    return (boolean) ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 2).accessFunc(2, new Object[]{activity, bundle, i, s}, this);
                }

                if (bundle != null) {
                    // Codes of 100 or more close the screen and report failure with status 1,
                    // ErrorCode and ErrorMessage. Code 4 is reported as a success and returns
                    // true. Any other code, such as 3, sends nothing and returns false. A null
                    // bundle also sends nothing.
                    if (i >= 100) {
                        goFinishPayActivity(activity);
                        //pay.failed
                        JSONObject resultJson = buildFailResultJson(bundle, i, s);
                        WritableNativeMap resultMap = CRNPluginManager.buildFailedMap(1, function, "pay failed");
                        CRNPayUtilKt.invokeCallback(callback, resultMap, resultJson);
                    }else{
                        if (i == 4) {
                            goFinishPayActivity(activity);
                            JSONObject resultJson = buildSuccessResultJson(bundle);
                            WritableNativeMap resultMap = CRNPluginManager.buildSuccessMap(function);
                            CRNPayUtilKt.invokeCallback(callback, resultMap, resultJson);
                            return true;
                        }
                    }
                }
                return false;

            }

            @Override
            public void ctripPayCancel(Activity activity, int i) {
                if (ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 3) != null) {
                    ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 3).accessFunc(3, new Object[]{activity, i}, this);
                    return;
                }
                //pay.cancel
                WritableNativeMap resultMap = CRNPluginManager.buildFailedMap(2, function, "pay cancel");
                CRNPayUtilKt.invokeCallback(callback, resultMap, null);

            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle bundle) {
                if (ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 4) != null) {
                    ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 4).accessFunc(4, new Object[]{activity, bundle}, this);
                    return;
                }

                if (bundle != null) {
                    goFinishPayActivity(activity);
                    JSONObject resultJson = buildSuccessResultJson(bundle);
                    WritableNativeMap resultMap = CRNPluginManager.buildSuccessMap(function);
                    CRNPayUtilKt.invokeCallback(callback, resultMap, resultJson);
                }
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle bundle) {
                if (ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 5) != null) {
                    ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 5).accessFunc(5, new Object[]{activity, bundle}, this);
                    return;
                }

                // Reported only when a bundle arrives and rBack is non-empty. Otherwise the JS
                // callback gets nothing from this event.
                if (bundle != null && !TextUtils.isEmpty(rBack)) {
                    goFinishPayActivity(activity);
                    JSONObject resultJson = buildCancelResultJson(bundle);
                    WritableNativeMap resultMap = CRNPluginManager.buildFailedMap(THIRD_CANCEL, function, "third pay cancel");
                    CRNPayUtilKt.invokeCallback(callback, resultMap, resultJson);
                }
            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle bundle) {
                if (ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 6) != null) {
                    ASMUtils.getInterface("4522097a433c7fc0c9c23b0a475b4f78", 6).accessFunc(6, new Object[]{activity, bundle}, this);
                    return;
                }

                // Same rBack gate as thirdPayFail, and it sends the same status 3 and message.
                if (bundle != null && !TextUtils.isEmpty(rBack)) {
                    goFinishPayActivity(activity);
                    JSONObject resultJson = buildCancelResultJson(bundle);
                    WritableNativeMap resultMap = CRNPluginManager.buildFailedMap(THIRD_CANCEL, function, "third pay cancel");
                    CRNPayUtilKt.invokeCallback(callback, resultMap, resultJson);
                }
            }
        };
        return payCallback;
    }

    private JSONObject buildSuccessResultJson(Bundle bundle) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 13) != null) {
            return (JSONObject) ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 13).accessFunc(13, new Object[]{bundle}, this);
        }

        // Errors are swallowed. If the base fields fail the result is null; if only payType fails,
        // the base fields are still returned.
        JSONObject resultJson = null;
        try {
            resultJson = buildBaseResultJson(bundle);
            resultJson.put("payType", buildSelectPayTypeList(bundle));
        } catch (Exception e) {
        }
        return resultJson;
    }

    private JSONObject buildFailResultJson(Bundle bundle, int errorCode, String errorMsg) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 14) != null) {
            return (JSONObject) ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 14).accessFunc(14, new Object[]{bundle, errorCode, errorMsg}, this);
        }

        JSONObject resultJson = null;
        // Error code and message are added on top of the base order fields; any exception leaves
        // the JSON null or partly filled.
        try {
            resultJson = buildBaseResultJson(bundle);
            resultJson.put("ErrorCode", errorCode);
            resultJson.put("ErrorMessage", errorMsg);
        } catch (Exception e) {
        }
        return resultJson;
    }

    private JSONObject buildCancelResultJson(Bundle bundle) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 15) != null) {
            return (JSONObject) ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 15).accessFunc(15, new Object[]{bundle}, this);
        }

        JSONObject resultJson = null;
        try {
            // The cancel result holds only the base order fields.
            resultJson = buildBaseResultJson(bundle);
        } catch (Exception e) {
        }
        return resultJson;
    }

    /**
     * Reads the order fields from the pay bundle. externalNo and billNo both come from
     * order_external_no and default to empty, while the missing numeric keys fall back to Bundle's
     * zero defaults.
     */
    private JSONObject buildBaseResultJson(Bundle bundle) throws org.json.JSONException {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 16) != null) {
            return (JSONObject) ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 16).accessFunc(16, new Object[]{bundle}, this);
        }

        JSONObject resultJson = new JSONObject();
        resultJson.put("orderID", bundle.getLong("order_id"));
        resultJson.put("externalNo", bundle.getString("order_external_no", ""));
        resultJson.put("billNo", bundle.getString("order_external_no", ""));
        resultJson.put("busType", bundle.getInt("order_businesstype"));
        // PriceType turns the amount in cents into its display value.
        resultJson.put("price", new PriceType(bundle.getLong("order_main_amount")).getPriceValueForDisplay());
        return resultJson;
    }

    /**
     * Copies the 0x02, 0x04 and 0x10 bits of select_pay_type as they are. Bit 0x01 is kept only
     * when amount_giftcard is above zero, and bit 0x20 becomes 0x08 only when amount_wallet is
     * above zero. For example, 0x23 with a gift-card amount of 500 and a wallet amount of 0 gives
     * 0x02 | 0x01 = 0x03.
     */
    private int buildSelectPayTypeList(Bundle bundle) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 17) != null) {
            return (int) ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 17).accessFunc(17, new Object[]{bundle}, this);
        }

        int currentPayType = 0x00;
        if (bundle != null) {
            int payType = bundle.getInt("select_pay_type");
            if ((payType & 0x02) == 0x02) {
                currentPayType = currentPayType | 0x02;
            }
            if ((payType & 0x04) == 0x04) {
                currentPayType = currentPayType | 0x04;
            }
            //礼品卡
            if ((payType & 0x01) == 0x01) {
                long mainAmount = bundle.getLong("amount_giftcard");
                if (mainAmount > 0) {
                    currentPayType = currentPayType | 0x01;
                }
            }
            if ((payType & 0x10) == 0x10) {
                currentPayType = currentPayType | 0x10;
            }
            //钱包
            if ((payType & 0x20) == 0x20) {
                long mainAmount = bundle.getLong("amount_wallet");
                if (mainAmount > 0) {
                    currentPayType = currentPayType | 0x08;
                }
            }
        }
        return currentPayType;
    }

    /**
     * Unlike the static method in CRNOrdinaryPayPlugin, this finishes whatever activity the pay
     * callback passes, of any type, and ignores null.
     */
    private void goFinishPayActivity(Activity activity) {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 18) != null) {
            ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 18).accessFunc(18, new Object[]{activity}, this);
            return;
        }

        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(R.anim.common_anim_window_in, R.anim.common_anim_window_close_out);
        }

    }

    @Override
    public String getPluginName() {
        if (ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 1) != null) {
            return (String) ASMUtils.getInterface("8afe1f780c93d0a5cae20ffac727bf65", 1).accessFunc(1, new Object[]{}, this);
        }

        return "Pay";
    }

    /**
     * 校验参数的错误码
     */
    public class PayParamVerifyCode {
        /**
         * Shown both when the request has no token and when buildPayBundle returns no bundle.
         */
        public static final int ERR_EMPTY_TOKEN = 10;
    }
}
