package ctrip.android.pay.view.utils;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * Stops a second submit of an order whose third-party pay was started (its bill waits for the
 * wallet app), so that the order is not paid twice.
 */
public class PayReSubmitUtil {
    public static final String TAG_THIRD_RESUBMIT = "TAG_THIRD_RESUBMIT";

    /**
     * True when the order's third-party pay was started already: the user is told so over the
     * fragment and the submit is not to go on.
     */
    public static boolean isInterceptThirdReSubmit(PaymentCacheBean cacheBean, Fragment fragment) {
        if (cacheBean == null || cacheBean.thirdPayRequestViewModel == null) {
            return false;
        }
        AlertUtils.showErrorInfo(fragment, PayResourcesUtilKt.getString(R.string.third_pay_repeat_submit_tip),
                PayResourcesUtilKt.getString(R.string.third_pay_repeat_submit_ok), TAG_THIRD_RESUBMIT, null);
        return true;
    }
}
