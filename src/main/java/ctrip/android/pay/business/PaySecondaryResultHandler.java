package ctrip.android.pay.business;

import ctrip.android.pay.foundation.callback.Result;
import ctrip.android.pay.presenter.IPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * The submit's answer in the staged (split order) pay, AB version "B": while the pay-type page
 * asks the pay password, the page itself handles a failed submit, and a successful one goes on
 * at once.
 */
public class PaySecondaryResultHandler {
    private final CtripPayBaseActivity mActivity;
    private final PaymentCacheBean mCacheBean;
    private IPresenter mPasswordPresenter;

    public PaySecondaryResultHandler(CtripPayBaseActivity activity, PaymentCacheBean cacheBean) {
        mActivity = activity;
        mCacheBean = cacheBean;
    }

    public void setPayOrdinaryPasswordPresenter(IPresenter passwordPresenter) {
        mPasswordPresenter = passwordPresenter;
    }

    /** True when the page has handled the failed submit's code. */
    public boolean onFailure(Result result, IProcessPayFail processPayFail) {
        if (mPasswordPresenter == null || result == null || processPayFail == null) {
            return false;
        }
        return processPayFail.startPayFailProcssWithErrorCode(result.code, result.message);
    }

    /** True when the pay has gone on (the event has run). */
    public boolean onSuccess(CtripDialogHandleEvent event) {
        if (mPasswordPresenter == null || mActivity == null || mCacheBean == null || event == null) {
            return false;
        }
        event.callBack();
        return true;
    }
}
