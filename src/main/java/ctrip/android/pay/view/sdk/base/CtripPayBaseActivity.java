package ctrip.android.pay.view.sdk.base;

import android.os.Bundle;

import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayUtil;

/**
 * A pay page that belongs to a pay transaction: it finds the transaction by the tag the
 * transaction put in its intent, lets the transaction's worker close it, and reports the user's
 * leaving to the transaction's caller.
 */
public class CtripPayBaseActivity extends PayBaseActivity {
    private CtripPayTransaction mCtripPayTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getIntent() == null ? null : getIntent().getStringExtra(CtripPayTransaction.TRANSACTION_TAG_KEY);
        Object transaction = PayDataStore.INSTANCE.getValue(tag);
        if (transaction instanceof CtripPayTransaction) {
            mCtripPayTransaction = (CtripPayTransaction) transaction;
            if (mCtripPayTransaction.getPayWorker() != null) {
                mCtripPayTransaction.getPayWorker().setActivity(this);
            }
        }
    }

    public CtripPayTransaction getCtripPayTransaction() {
        return mCtripPayTransaction;
    }

    /**
     * The user leaves the pay: the caller hears of the cancel (code for a Bundle caller, status -3
     * for a JSON caller) and the pay pages close.
     */
    public void leavePay(int code) {
        if (mCtripPayTransaction != null && mCtripPayTransaction.getPayWorker() != null) {
            PayTransationWorker worker = mCtripPayTransaction.getPayWorker();
            if (worker.getOnPayCallback() != null) {
                worker.getOnPayCallback().ctripPayCancel(this, code);
            } else if (worker.mPayCallback != null) {
                PaymentCacheBean cacheBean = (PaymentCacheBean) mCtripPayTransaction.getCacheBean();
                if (cacheBean != null && cacheBean.payResultModel != null) {
                    worker.mPayCallback.onCallback(cacheBean.payResultModel.getJsonObject(-3).toString());
                }
            }
        }
        finishCurrentActivity();
        PayUtil.clearCacheData();
    }
}
