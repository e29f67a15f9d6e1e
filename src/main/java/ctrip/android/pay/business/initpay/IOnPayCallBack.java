package ctrip.android.pay.business.initpay;

import android.app.Activity;

/**
 * The answer of a fast payment, as a JSON string; returns true when the caller handled it.
 */
public interface IOnPayCallBack {
    boolean onResult(Activity activity, String result);
}
