package ctrip.android.pay.view.sdk.ordinarypay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.activity.StateMonitor;
import ctrip.android.pay.foundation.listener.NewIntentListener;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.NoPayTypeFragment;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayWorkerException;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;

/**
 * The host of an ordinary pay's pages, started by the pay entry once the pay list is in the pay
 * cache (the "CtripBaseExchangeModel" extra) with the transaction's tag ("ctripPayTransaction").
 * It shows the pay-type page, or the no-pay-type notice when the order has no usable pay type;
 * hands the back key to the page in front and new intents (a bank's or wallet's page coming back,
 * it is single-top) to the listeners the pages registered.
 */
public class CtripOrdinaryPayActivity extends CtripPayBaseActivity implements StateMonitor {
    private final List<NewIntentListener> mNewIntentListeners = new ArrayList<>();
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable exchange = getIntent() == null ? null : getIntent().getParcelableExtra("CtripBaseExchangeModel");
        if (exchange instanceof CtripPageExchangeModel) {
            setMViewData(((CtripPageExchangeModel) exchange).getViewData());
        }
        if (!(getMViewData() instanceof PaymentCacheBean) || getCtripPayTransaction() == null) {
            finishCurrentActivity();
            return;
        }
        if (getCtripPayTransaction().getPayWorker() != null) {
            try {
                getCtripPayTransaction().getPayWorker().setStateMonitor(this);
            } catch (PayWorkerException ignored) {
            }
        }
        if (savedInstanceState == null) {
            showFirstPage((PaymentCacheBean) getMViewData(), exchange);
        }
    }

    /** The pay-type page, or the notice when no pay type of the order can be used. */
    private void showFirstPage(PaymentCacheBean cacheBean, Parcelable exchange) {
        Fragment page;
        String tag;
        if (PayUtil.isNoPayType(cacheBean)) {
            NoPayWayViewModel viewModel = new NoPayWayViewModel();
            viewModel.requestId = cacheBean.requestID;
            viewModel.buzTypeEnum = cacheBean.mBuzTypeEnum;
            viewModel.orderId = cacheBean.orderInfoModel.orderID;
            viewModel.orderDesc = cacheBean.orderInfoModel.orderDesc;
            viewModel.isGurantee = cacheBean.isGurantee;
            page = NoPayTypeFragment.newInstance(viewModel);
            tag = NoPayTypeFragment.FRAGMENT_TAG;
        } else {
            page = new PayTypeFragment();
            tag = PayTypeFragment.TAG;
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("CtripBaseExchangeModel", exchange);
        page.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, tag).commitNow();
    }

    public void addOnNewIntentListener(NewIntentListener listener) {
        if (listener != null && !mNewIntentListeners.contains(listener)) {
            mNewIntentListeners.add(listener);
        }
    }

    public void removeOnNewIntentListener(NewIntentListener listener) {
        mNewIntentListeners.remove(listener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A listener may remove itself while it is told.
        for (NewIntentListener listener : new ArrayList<>(mNewIntentListeners)) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    public boolean isTargetResumed() {
        return mResumed;
    }

    /** The page in front handles back first; without one that does, back leaves the pay. */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof IOnKeyBackEvent && fragment.isVisible()) {
                if (((IOnKeyBackEvent) fragment).consumeKeyBackEvent()) {
                    return;
                }
                break;
            }
        }
        leavePay(0);
    }

    @Override
    protected void onDestroy() {
        mNewIntentListeners.clear();
        if (getCtripPayTransaction() != null && getCtripPayTransaction().getPayWorker() != null && isFinishing()) {
            getCtripPayTransaction().getPayWorker().onDestroy();
        }
        super.onDestroy();
    }
}
