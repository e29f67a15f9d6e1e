package ctrip.android.pay.business.business.sign;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ctrip.foundation.util.StringUtil;

/**
 * Alipay withholding (periodic deduction) sign: opens Alipay's agreement-sign page with the sign
 * parameters the pay server made (its third-pay signature). Alipay comes back to the sign page
 * through the return URL in those parameters.
 */
public class PayWithholding {
    static final String ALIPAY_SIGN_URL = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";

    /** Whether Alipay's sign page was opened. */
    public static boolean openAlipayWithholding(Activity activity, String signParams) {
        if (activity == null || StringUtil.emptyOrNull(signParams)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ALIPAY_SIGN_URL + URLEncoder.encode(signParams, "UTF-8")));
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
            return false;
        }
    }
}
