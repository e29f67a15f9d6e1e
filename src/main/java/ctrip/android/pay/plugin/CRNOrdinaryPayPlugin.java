/*
 * Runs an ordinary payment requested by a React Native page and reports the outcome to that page's
 * JS callback. execPay converts the request map to JSON, tags it with caller 3, and hands it to
 * CtripPayTask.ordinaryPay together with the onCallback listener. If the task refuses to start, a
 * failed map with code -1 is sent back at once. onCallback parses the result string, maps
 * resultStatus to a success or failed map, and passes that map with the parsed JSON to
 * invokeCallback. The function name and Callback fixed at construction are used by both paths, so
 * one instance serves one request.
 */
package ctrip.android.pay.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.openapi.IPayCallback;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNOrdinaryPayPlugin {

    /**
     * JS function name echoed into every result map built by this instance.
     */
    private String function;
    private Callback callback;

    public CRNOrdinaryPayPlugin(String function, Callback callback) {
        this.function = function;
        this.callback = callback;
    }

    public void execPay(Activity activity, ReadableMap readableMap) {
        // When ASMUtils returns an interface for this key and index, the call is forwarded to it
        // and the body below is skipped; the other methods here follow the same pattern.
        if (ASMUtils.getInterface("f40a06825d6490c8753d53687ce31680", 1) != null) {
            ASMUtils.getInterface("f40a06825d6490c8753d53687ce31680", 1).accessFunc(1, new Object[]{activity, readableMap}, this);
            return;
        }
        // A null request map does nothing, and the JS callback is never invoked.
        if (readableMap != null) {
            JSONObject payJson = CRNPayUtilKt.parseMapToJson(readableMap);
            // If the map cannot be converted to JSON, the method returns without reporting
            // anything to JS.
            if (payJson == null) {

                return;
            }
            try {
                payJson.put("caller", 3);
            } catch (JSONException mE) {
            }
            // A false return means the pay task did not accept the request, so failure is reported
            // with an empty JSON result.
            if (!new CtripPayTask(activity).ordinaryPay(payJson.toString(), onCallback)) {
                invokeCallback(new JSONObject(), CRNPluginManager.buildFailedMap(-1, function, "pay failed"));
            }
        }
    }

    private IPayCallback onCallback = new IPayCallback() {
        @Override
        public boolean onCallback(String pResultString) {
            if (ASMUtils.getInterface("94e71c87fbed77dbc5035cd8113dd691", 1) != null) {
                return (boolean) ASMUtils.getInterface("94e71c87fbed77dbc5035cd8113dd691", 1).accessFunc(1, new Object[]{pResultString}, this);
            }

            JSONObject resultJson;
            try {
                resultJson = new JSONObject(pResultString);
            } catch (JSONException e) {
                CtripActionLogUtil.logTrace("o_pay_crn_result_jsonError", e.getMessage());
                return false;
            }
            // Missing fields default to -1. A result with no resultStatus therefore falls into
            // case -1, and with no errorCode it fails the errorCode >= 100 test, so nothing is
            // sent.
            int resultStatus = resultJson.optInt("resultStatus", -1);
            int errorCode = resultJson.optInt("errorCode", -1);
            CtripActionLogUtil.logTrace("o_pay_crn_result_Status", resultStatus + "");

            WritableNativeMap resultMap = null;
            // Statuses 0 and 1 mean success. For -1, errorCode 102 closes the pay screen and
            // reports failure, while errorCode 5 reports nothing. Statuses -2, -3 and -4 report
            // failure with their own messages. Any other status sends nothing.
            switch (resultStatus) {
                case 0:
                case 1:
                    resultMap = CRNPluginManager.buildSuccessMap(function);
                    break;
                case -1:
                    if (errorCode >= 100) {
                        goFinishPayActivity();
                        resultMap = CRNPluginManager.buildFailedMap(resultStatus, function, "pay failed");
                    }
                    break;
                case -2:
                    resultMap = CRNPluginManager.buildFailedMap(resultStatus, function, "pay failed");
                    break;
                case -3:
                    resultMap = CRNPluginManager.buildFailedMap(resultStatus, function, "pay cancel");
                    break;
                case -4:
                    resultMap = CRNPluginManager.buildFailedMap(resultStatus, function, "third pay cancel");
                    break;
                default:
                    break;
            }
            if (resultMap != null) {
                invokeCallback(resultJson, resultMap);
            }
            // Returns false on every path, including after a result has been delivered.
            return false;
        }
    };

    private void invokeCallback(JSONObject result, WritableNativeMap resultMap) {
        if (ASMUtils.getInterface("f40a06825d6490c8753d53687ce31680", 2) != null) {
            ASMUtils.getInterface("f40a06825d6490c8753d53687ce31680", 2).accessFunc(2, new Object[]{result, resultMap}, this);
            return;
        }

        CRNPayUtilKt.invokeCallback(callback, resultMap, result);
    }

    /**
     * Closes the current activity, with the shared window animation, only when it is a
     * PayBaseActivity; any other foreground screen is left open.
     */
    public static void goFinishPayActivity() {
        if (ASMUtils.getInterface("f40a06825d6490c8753d53687ce31680", 3) != null) {
            ASMUtils.getInterface("f40a06825d6490c8753d53687ce31680", 3).accessFunc(3, new Object[]{}, null);
            return;
        }

        Activity activity = FoundationContextHolder.getCurrentActivity();
        if (activity != null && activity instanceof PayBaseActivity) {
            ((PayBaseActivity) activity).finishCurrentActivity();
            activity.overridePendingTransition(R.anim.common_anim_window_in, R.anim.common_anim_window_close_out);
        }
    }

}
