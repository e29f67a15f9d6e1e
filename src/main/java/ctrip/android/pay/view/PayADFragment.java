package ctrip.android.pay.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.R;
import ctrip.android.pay.business.auth.model.AuthViewModel;
import ctrip.android.pay.business.auth.presenter.PayAuthPresenter;
import ctrip.android.pay.business.auth.ui.PayAuthDialog;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.base.component.CtripServiceFragment;

/**
 * The page after a pay whose travellers' real-name auth comes after it (AuthUtil
 * isSupportTimeDifferenceAuth): it tells the user the order is paid and shows the auth dialog
 * (PayAuthPresenter); leaving the auth, or the page's button, reports the pay's success to the
 * caller (the pay worker), as the pay page would have.
 */
public class PayADFragment extends CtripServiceFragment {
    private PaymentCacheBean mCacheBean;
    /** The auth asked (2: the order's travellers, after the gift-card page's pay). */
    private int mSource;
    /** The result to report (-1: the pay's own success). */
    private int mResult;
    private PayAuthPresenter mAuthPresenter;

    public static PayADFragment newInstance(PaymentCacheBean cacheBean, int source, int result) {
        PayADFragment fragment = new PayADFragment();
        fragment.mCacheBean = cacheBean;
        fragment.mSource = source;
        fragment.mResult = result;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.pay_gift_card_bg));
        TextView text = new TextView(getActivity());
        text.setText(R.string.pay_ad_paid_auth_next);
        layout.addView(text);
        TextView done = new TextView(getActivity());
        done.setText(R.string.pay_btn_confirm);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPay();
            }
        });
        layout.addView(done);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!(getActivity() instanceof CtripPayBaseActivity) || mCacheBean == null || mAuthPresenter != null) {
            return;
        }
        AuthViewModel viewModel = new AuthViewModel();
        viewModel.setOrderID(mCacheBean.orderInfoModel.orderID);
        viewModel.setRequestID(mCacheBean.requestID);
        viewModel.setBusType(mCacheBean.mBuzTypeEnum);
        viewModel.setPayToken(mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
        viewModel.setCardInfoID(mCacheBean.cardInfoId);
        // the travellers' auth: flag 4 of the pay list's userInfoSaveFlag (isSupportTravelPeopleAuth)
        viewModel.setCurrentUserInfoSaveFlag(4);
        viewModel.setWechatURL(PayJumpUtil.buildWechatRealNameUrl());
        mAuthPresenter = new PayAuthPresenter(mSource, (CtripPayBaseActivity) getActivity(),
                new PayAuthDialog(getActivity(), mSource), viewModel, new PayAuthPresenter.OnPayCompleteAuthResult() {
            @Override
            public void callBu() {
                finishPay();
            }
        });
        view.post(new Runnable() {
            @Override
            public void run() {
                mAuthPresenter.showAuthDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAuthPresenter != null) {
            mAuthPresenter.handleOnResume();
        }
    }

    private void finishPay() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripPayBaseActivity && mCacheBean != null
                && ((CtripPayBaseActivity) activity).getCtripPayTransaction() != null) {
            ((CtripPayBaseActivity) activity).getCtripPayTransaction().getPayWorker().onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel);
        }
    }
}
