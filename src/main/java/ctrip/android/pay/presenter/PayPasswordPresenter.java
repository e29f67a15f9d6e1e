/*
 * Runs the pay-password step for a fragment by wrapping a PayVerifyPresenter. UI requests such as
 * keyboard, progress, error text and closing are forwarded to that presenter's password delegate,
 * each guarded against nulls, and user actions come back through the IPayPasswordCallback
 * registered at construction. Password checks go out through sendVerifyTravelTicket. On success
 * the caller's callback runs and verification is marked done; on failure the result code either
 * shows an inline error or, for code 2, clears the half-screen fragments and shows a
 * locked-password alert. Leaving for the set-password page sets mIsFromMyCtrip, so the next
 * onResume refreshes account info once and re-initialises fingerprint status.
 */
package ctrip.android.pay.presenter;

import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.R;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.utils.PayNetworkHandler;
import ctrip.android.pay.business.viewmodel.PayOrderCommModel;
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.fragment.IPayPasswordCallback;
import ctrip.android.pay.view.listener.IPayContentCallback;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SOTPClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PayPasswordPresenter implements IPresenter {

    private PayVerifyPresenter mPayVerifyPresenter = null;
    private CtripServiceFragment mFragment = null;
    private LogTraceViewModel mLogTraceViewModel = null;
    private PayUserVerifyInfoModel mPayUserVerifyInfoModel = null;
    private IPayContentCallback mFinishedCallback = null;
    private CtripDialogHandleEvent mClickClosePwdCallback = null;
    private CtripDialogHandleEvent mForgetPwdBackServiceSucceedCallback = null;
    /**
     * Set to true when the user heads to the set-trading-password page, from forgetPassword or the
     * reset button of the lock alert; onResume reads it and clears it, so the refresh runs once
     * per return.
     */
    private boolean mIsFromMyCtrip;
    /**
     * Result code from the password check that means the password is locked; every other failure
     * code is shown as an inline error instead.
     */
    private static final int PAY_PASSWORD_LOCKED = 2;

    public PayPasswordPresenter(CtripServiceFragment fragment, PayUserVerifyInfoModel payUserVerifyInfoModel, IPayContentCallback finishedCallback, LogTraceViewModel logTraceViewModel, int payType)
    {
        mFragment = fragment;
        mPayUserVerifyInfoModel = payUserVerifyInfoModel;
        mFinishedCallback = finishedCallback;
        mLogTraceViewModel = logTraceViewModel;
        // Instance field initialisers run before this constructor body, so mVerifyCallback is
        // already built when it is handed to the verify presenter here.
        mPayVerifyPresenter = new PayVerifyPresenter(fragment, payUserVerifyInfoModel,payType);
        mPayVerifyPresenter.setVerifyCallback(mVerifyCallback);
    }

    public void setClickClosePwdCallback(CtripDialogHandleEvent closePwdCallback){
        mClickClosePwdCallback = closePwdCallback;
    }

    public void setUseSubType(int subType){
        mPayVerifyPresenter.setUseSubType(subType);
    }

    public void setForgetPwdBackServiceSucceedCallbck(CtripDialogHandleEvent forgetPwdBackServiceSucceedCallback){
        mForgetPwdBackServiceSucceedCallback = forgetPwdBackServiceSucceedCallback;
    }

    public void setFromMyCtrip(boolean isFromMyCtrip){
        mIsFromMyCtrip = isFromMyCtrip;
    }

    public void hideKeyboard(){
        if(mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null)
        {
            mPayVerifyPresenter.getPayPasswordDelegate().hideKeyboard();
        }
    }

    public void clearPassword(){
        if(mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null){
            mPayVerifyPresenter.getPayPasswordDelegate().clearPassword();
            // After the typed digits are cleared the keyboard is shown again so the user can
            // retype at once.
            mPayVerifyPresenter.getPayPasswordDelegate().showKeyboard();
        }
    }

    public void removePasswordFragment()
    {
        if(mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null)
        {
            mPayVerifyPresenter.getPayPasswordDelegate().removePasswordFragment();
        }
    }

    /**
     * Returns the delegate's answer, or false when there is no presenter or delegate to ask.
     */
    public boolean closePasswordFragment(){
        if(mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null)
        {
            return mPayVerifyPresenter.getPayPasswordDelegate().closePasswordFragment();
        }
        return false;
    }

    public void dismissProgress()
    {
        if(mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate()!=null && mPayVerifyPresenter.getPayPasswordDelegate().getLoadingListener() != null)
        {
            mPayVerifyPresenter.getPayPasswordDelegate().getLoadingListener().dismissProgress();
        }
    }

    public void showProgress()
    {
        if(mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate()!=null && mPayVerifyPresenter.getPayPasswordDelegate().getLoadingListener() != null)
        {
            mPayVerifyPresenter.getPayPasswordDelegate().getLoadingListener().showProgress();
        }
    }

    public void passwordVerifySucceed(){
        if(mPayVerifyPresenter != null){
            mPayVerifyPresenter.passwordVerifySucceed();
        }
    }

    public void startVerify() {
        // First verify means there is no fragment, or no half-screen fragment on top of its
        // fragment manager; an already open half-screen page makes this false.
        boolean isFirstVerify = (mFragment == null ||
                PayHalfScreenUtilKt.getTopHalfScreenFragment(mFragment.getFragmentManager()) == null);
        startVerify(isFirstVerify);
    }

    public void startVerify(boolean isFirstVerify){
        mPayVerifyPresenter.startPayVerify(isFirstVerify);
    }

    public boolean isWillUseFingerPay(){
        if(mPayVerifyPresenter != null)
            return mPayVerifyPresenter.isWillUseFingerPay();
        return false;
    }

    public void showPassword(){
        mPayVerifyPresenter.showPasswordDialog();
    }

    public void handlePwdLocked(String errorMessage){
        if(mFragment == null)
        {
            return;
        }
        // Every half-screen fragment is removed first, then a two-button alert offers reset or
        // cancel.
        PayHalfScreenUtilKt.removeHalfScreenAllFragment(mFragment.getFragmentManager());
        AlertUtils.pwdLockAlertFragment(mFragment, errorMessage, PayResourcesUtilKt.getString(R.string.pay_str_reset_password), PayResourcesUtilKt.getString(R.string.cancel), new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                // Reset sets the return flag before jumping, so onResume refreshes account info
                // when the user comes back.
                mIsFromMyCtrip = true;
                PayJumpUtil.jumpToSetTradingPasswordPage(mFragment.getActivity());
            }
        }, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                // Cancel only clears the entered password through the delegate; nothing is removed
                // or refreshed.
                if(mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null){
                    mPayVerifyPresenter.getPayPasswordDelegate().clearPassword();
                }
            }
        });
    }

    public void showErrorMessage(String errorMessage){
        if(mPayVerifyPresenter != null && mPayVerifyPresenter.getPayPasswordDelegate() != null){
            mPayVerifyPresenter.getPayPasswordDelegate().showErrorMessage(errorMessage);
        }
    }

    // After returning from the set-password page, refresh the account info once
    public void onResume(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
                         boolean isHalfScreenPayFragment,
                         PayOrderCommModel payOrderCommModel){
        if(mIsFromMyCtrip){
            // The flag is cleared before the request is sent, so a second onResume does not send
            // it again.
            mIsFromMyCtrip = false;
            sendGetAccountInfoService(ctripPaymentDeviceInfosModel, isHalfScreenPayFragment, payOrderCommModel);
        }
    }

    private void sendGetAccountInfoService(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
                                           boolean isHalfScreen,
                                           PayOrderCommModel payOrderCommModel){
        // Nothing is sent without an activity or device info; the activity is cast to
        // CtripPayBaseActivity.
        if(mFragment != null && mFragment.getActivity() != null && ctripPaymentDeviceInfosModel != null)
            PayNetworkHandler.sendGetAccountInfoService((CtripPayBaseActivity)mFragment.getActivity(), getAccountInfoInterface,mLogTraceViewModel,
                    ctripPaymentDeviceInfosModel, mPayUserVerifyInfoModel.getPayAccountInfoModel(), isHalfScreen, payOrderCommModel);
    }

    private PaySOTPCallback<GetAccountInfoResponse> getAccountInfoInterface = new PaySOTPCallback<GetAccountInfoResponse>(){

        @Override
        public void onSucceed(@NotNull GetAccountInfoResponse getAccountInfoResponse) {
            // A non-zero result is routed into onFailed with a null error, which marks fingerprint
            // pay as not opened.
            if(getAccountInfoResponse.result != 0){
                onFailed(null);
                return;
            }
            if(mPayVerifyPresenter != null)
            {
                mPayVerifyPresenter.initFingerStatus();
            }
            // The forget-password callback runs only after a successful refresh, after fingerprint
            // status has been re-initialised.
            if(mForgetPwdBackServiceSucceedCallback != null)
            {
                mForgetPwdBackServiceSucceedCallback.callBack();
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            // On any failure fingerprint pay is switched off in the account model before
            // initFingerStatus reads it.
            mPayUserVerifyInfoModel.getPayAccountInfoModel().setHasOpenFingerPay(false);
            if(mPayVerifyPresenter != null)
            {
                mPayVerifyPresenter.initFingerStatus();
            }
        }
    };

    /**
     * Progress is dismissed first, then the code picks the branch: resultCode 2 opens the lock
     * alert, while for example 1 shows resultMessage as an inline error.
     */
    private void sendPasswordCheckServiceFailed(int resultCode, String resultMessage){
        dismissProgress();
        if(resultCode != PAY_PASSWORD_LOCKED)
        {
            showErrorMessage(resultMessage);
        }
        else
        {
            handlePwdLocked(resultMessage);
        }
    }

    public void sendPasswordCheckService(String pwd, final CtripDialogHandleEvent successCallback){
        // This overload passes false for needProgress, so the loading text is left unchanged.
        sendPasswordCheckService(pwd, successCallback, false);
    }

    public void sendPasswordCheckService(String pwd, final CtripDialogHandleEvent successCallback, final boolean needProgress){
        PayBusinessSOTPClient.INSTANCE.sendVerifyTravelTicket(pwd, null, new PaySOTPCallback<CustomerTicketVerifyResponse>() {

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                // With needProgress, dismissProgress runs here and again inside
                // sendPasswordCheckServiceFailed when an error is present.
                if(needProgress){
                    dismissProgress();
                }
                // A null error carries no code to classify, so the only step is to stop the
                // progress indicator.
                if(error != null){
                    sendPasswordCheckServiceFailed(error.errorCode, error.errorInfo);
                }else{
                    dismissProgress();
                }
            }

            @Override
            public void onSucceed(@NotNull CustomerTicketVerifyResponse customerTicketVerifyResponse) {
                if(needProgress){
                    dismissProgress();
                }
                // Both the result flag and resultCode 0 are required; result true with resultCode
                // 2 still goes down the locked-password path.
                if(customerTicketVerifyResponse.result && customerTicketVerifyResponse.resultCode == 0){
                    if(successCallback != null){
                        // The caller's callback runs before the verify presenter is told the
                        // password succeeded.
                        successCallback.callBack();
                    }
                    if(mPayVerifyPresenter != null){
                        mPayVerifyPresenter.passwordVerifySucceed();
                    }
                }else{
                    sendPasswordCheckServiceFailed(customerTicketVerifyResponse.resultCode, customerTicketVerifyResponse.resultMessage);
                }
            }
        }, "");
        // needProgress only blanks the loading text; showProgress below runs in both cases, right
        // after the request is handed to the client.
        if(needProgress){
            mPayVerifyPresenter.getPayPasswordDelegate().setLoadingText("");
        }
        showProgress();
    }

    /**
     * Receives the password screen's user actions, which the verify presenter gets through
     * setVerifyCallback in the constructor.
     */
    private IPayPasswordCallback mVerifyCallback = new IPayPasswordCallback(){

        @Override
        public void backPressed() {

        }

        @Override
        public void passwordPage() {
            // Each display of the password page is logged as the pay_pwd page view.
            PayLogTraceUtil.INSTANCE.logPage(mLogTraceViewModel,"pay_pwd");
        }

        @Override
        public void commitPassword(String pwd) {
            // An empty password is not logged as a confirm click, but it is still forwarded to
            // mFinishedCallback.
            if(!TextUtils.isEmpty(pwd)){
                PayLogTraceUtil.INSTANCE.logCode(mLogTraceViewModel, "c_pay_pwd_confirm");
            }
            if(mFinishedCallback != null){
                mFinishedCallback.onCallback(pwd);
            }
        }

        @Override
        public void cancel() {
            PayLogTraceUtil.INSTANCE.logCode(mLogTraceViewModel, "c_pay_pwd_cancel");
            // With no close callback set, the password fragment is removed here; when one is set,
            // the caller's callback handles the close instead.
            if(mClickClosePwdCallback == null)
            {
                removePasswordFragment();
                return;
            }
            mClickClosePwdCallback.callBack();
        }

        @Override
        public void forgetPassword() {
            // The flag is set before the fragment is removed and the set-password page opened, so
            // the return triggers the one-time account refresh in onResume.
            mIsFromMyCtrip = true;
            removePasswordFragment();
            PayLogTraceUtil.INSTANCE.logCode(mLogTraceViewModel, "c_pay_pwd_forget");
            PayJumpUtil.jumpToSetTradingPasswordPage(mFragment.getActivity());
        }
    };

}
