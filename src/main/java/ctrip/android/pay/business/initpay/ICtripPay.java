package ctrip.android.pay.business.initpay;

import android.app.Activity;

import ctrip.android.pay.foundation.exception.CtripPayException;

/**
 * A payment prepared by the pay module, started on the given activity.
 */
public interface ICtripPay {
    void commit(Activity activity) throws CtripPayException;
}
