package ctrip.android.pay.presenter;

import android.content.Context;

import ctrip.android.pay.R;
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.delegate.PayPasswordDelegate;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.PasswordInputView;
import ctrip.android.pay.view.fragment.IPayPasswordCallback;
import ctrip.base.component.CtripServiceFragment;

/**
 * The user's verify before a pay: by fingerprint when the account has opened finger pay and the
 * device has a registered finger, else by the pay password typed in the password half-screen.
 * What the user does goes to the verify callback: the password typed (commitPassword), or an
 * empty password after the finger was recognised, with the verify model marked as finger pay.
 */
public class PayVerifyPresenter {
    private final CtripServiceFragment mFragment;
    private final PayUserVerifyInfoModel mPayUserVerifyInfoModel;
    /** The pay the verify is for, as the caller numbers it. */
    private final int mPayType;
    private IPayPasswordCallback mVerifyCallback;
    private PayPasswordDelegate mPayPasswordDelegate;
    /** The kind of password page to open, as the caller's use of the pay gives it. */
    private int mUseSubType;
    private boolean mWillUseFingerPay;

    public PayVerifyPresenter(CtripServiceFragment fragment, PayUserVerifyInfoModel payUserVerifyInfoModel, int payType) {
        mFragment = fragment;
        mPayUserVerifyInfoModel = payUserVerifyInfoModel;
        mPayType = payType;
        initFingerStatus();
    }

    public void setVerifyCallback(IPayPasswordCallback verifyCallback) {
        mVerifyCallback = verifyCallback;
    }

    public void setUseSubType(int subType) {
        mUseSubType = subType;
    }

    public PayPasswordDelegate getPayPasswordDelegate() {
        return mPayPasswordDelegate;
    }

    /** Works out again whether the finger is to be used: finger pay opened on the account, and a finger on the device. */
    public void initFingerStatus() {
        Context context = getContext();
        boolean accountOpened = mPayUserVerifyInfoModel != null && mPayUserVerifyInfoModel.getPayAccountInfoModel().getHasOpenFingerPay();
        FingerPass fingerPass = FingerPass.Companion.getInstance(context);
        mWillUseFingerPay = accountOpened && fingerPass.isFingerPassEnabled(context) && fingerPass.isFingerRegistered(context);
        if (!mWillUseFingerPay && mPayUserVerifyInfoModel != null) {
            mPayUserVerifyInfoModel.payUserVerifyModel.setUseFingerPay(false);
        }
    }

    public boolean isWillUseFingerPay() {
        return mWillUseFingerPay;
    }

    /**
     * Starts the verify: the finger when it is to be used (a failed or cancelled finger falls back
     * to the password), else the password page, as the half-screen's first page when isFirstVerify.
     */
    public void startPayVerify(final boolean isFirstVerify) {
        if (mWillUseFingerPay) {
            Context context = getContext();
            boolean started = FingerPass.Companion.getInstance(context).identifyFinger(context, false, new FingerPass.FingerIdentifyListener() {
                @Override
                public void onIdentifySuccess(int requestCode) {
                    mPayUserVerifyInfoModel.payUserVerifyModel.setUseFingerPay(true);
                    if (mVerifyCallback != null) {
                        mVerifyCallback.commitPassword("");
                    }
                }

                @Override
                public void onIdentifyFail(int requestCode) {
                    showPasswordDialog(isFirstVerify);
                }

                @Override
                public void onIdentifyCancel(int requestCode) {
                    showPasswordDialog(isFirstVerify);
                }

                @Override
                public void onCallPasswordOrFingerDialog() {
                    showPasswordDialog(isFirstVerify);
                }
            });
            if (started) {
                return;
            }
        }
        showPasswordDialog(isFirstVerify);
    }

    /** Opens the password page over what is showing. */
    public void showPasswordDialog() {
        showPasswordDialog(false);
    }

    private void showPasswordDialog(boolean isHome) {
        Context context = getContext();
        if (context == null || mVerifyCallback == null) {
            return;
        }
        if (mPayUserVerifyInfoModel != null) {
            mPayUserVerifyInfoModel.payUserVerifyModel.setUseFingerPay(false);
        }
        if (mPayPasswordDelegate != null && mPayPasswordDelegate.isPasswordFragmentShowing()) {
            mPayPasswordDelegate.clearPassword();
            mPayPasswordDelegate.showKeyboard();
            return;
        }
        mPayPasswordDelegate = new PayPasswordDelegate(new PasswordInputView(context));
        mPayPasswordDelegate.go2PasswordFragment(context, PayResourcesUtilKt.getString(R.string.pay_password_title), null,
                mVerifyCallback, isHome, mUseSubType, null);
    }

    /** The password was accepted: the keyboard goes, the page stays until the pay answers. */
    public void passwordVerifySucceed() {
        if (mPayPasswordDelegate != null) {
            mPayPasswordDelegate.hideKeyboard();
        }
    }

    private Context getContext() {
        return mFragment == null ? null : mFragment.getActivity();
    }
}
