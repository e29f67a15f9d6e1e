package ctrip.business.pay.bus.initpay;

import android.app.Activity;
import android.os.Bundle;

/**
 * The answer of an ordinary payment started through CtripPayProxy.initPay, with the result
 * Bundle (order id, amounts, bill number, pay type).
 */
public interface ICtripPayCallBack {
    void ctripPaySuccess(Activity activity, Bundle bundle);

    /** Returns true when the caller has handled the failure itself. */
    boolean ctripPayFailed(Activity activity, Bundle bundle, int errorCode, String errorMessage);

    void ctripPayCancel(Activity activity, int code);

    void thirdPaySuccess(Activity activity, Bundle bundle);

    void thirdPayFail(Activity activity, Bundle bundle);

    void thirdPayCancel(Activity activity, Bundle bundle);
}
