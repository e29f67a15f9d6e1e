package ctrip.android.pay.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;

/**
 * Registered on the application while the user sets the pay password (from the wallet or the
 * take-spend pay): when a pay page comes back on top, the return is logged with the order the
 * pay left for, the marks the pay page stored are taken out, and the callback unregisters itself.
 */
public class HandleAfterPasswordSetting implements Application.ActivityLifecycleCallbacks {
    private static final String KEY_GIFT_CARD = "password_setting_gift_card_pay";
    private static final String KEY_LOAN_PAY = "password_setting_loan_pay";
    private static final String KEY_ORDER_INFO = "DATA_ORDER_INFO";

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof CtripPayBaseActivity)) {
            return;
        }
        Object orderInfo = PayDataStore.INSTANCE.removeValue(KEY_ORDER_INFO);
        boolean fromGiftCard = Boolean.TRUE.equals(PayDataStore.INSTANCE.removeValue(KEY_GIFT_CARD));
        boolean fromLoanPay = Boolean.TRUE.equals(PayDataStore.INSTANCE.removeValue(KEY_LOAN_PAY));
        if (orderInfo instanceof LogTraceViewModel && (fromGiftCard || fromLoanPay)) {
            LogTraceViewModel order = (LogTraceViewModel) orderInfo;
            PayUbtLogUtilKt.payLogCode(fromLoanPay ? "c_pay_setpassword_loanpay_back" : "c_pay_setpassword_wallet_back",
                    String.valueOf(order.orderId), order.requestId, String.valueOf(order.buzTypeEnum));
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
