package ctrip.android.pay.view;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Checks the boot info of a fast pay a CRN page starts (Bus "payment/verifyFastPayParam"): the
 * request header and the order scene CtripPayProxy.initFastPay is called with.
 */
public class PayFastCRNUtil {
    /** The text of the first fault, or null when the fast pay can start. */
    public static String verifyFastPayParam(JSONObject bootInfo) {
        if (bootInfo == null) {
            return "Pay FastParam Error";
        }
        if (TextUtils.isEmpty(bootInfo.optString("ctripReactHeader"))) {
            return "Pay FastParam Error(ctripReactHeader)";
        }
        if (bootInfo.optInt("transferScene", -1) < 0) {
            return "Pay FastParam Error(transferScene)";
        }
        return null;
    }
}
