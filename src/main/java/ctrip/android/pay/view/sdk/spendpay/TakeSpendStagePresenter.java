/*
 * Drives the take-spend installment choice on a PayTypeFragment: it queries stage lists through
 * PayTypeFragmentUtil.sendQueryQunarStageInfo, redraws the fragment's stage or activation layout
 * from the result, and handles a tapped stage. A tap leads to the SMS flow, an account-info
 * refresh, a password check or a direct submit. All of this reads and writes the shared
 * PaymentCacheBean, together with the selected stage and a lazily created PayPasswordPresenter.
 * onAttach must run while a view is attached so that taps and resumes reach this presenter. A pay
 * path ends with createSubmitData storing the page model in the cache bean and a call on
 * OnTakeSpendStageSubmitListener.
 */
package ctrip.android.pay.view.sdk.spendpay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.HandleAfterPasswordSetting;
import ctrip.android.pay.business.common.CommonPresenter;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.business.utils.PayNetworkHandler;
import ctrip.android.pay.business.utils.TakeSpendUtils;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.presenter.PayPasswordPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.listener.IPayContentCallback;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SOTPClient;
import ctrip.business.handle.PriceType;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Bound to a PayTypeFragment through CommonPresenter; getView can return null once the fragment is
 * gone, which is why most callbacks check it first.
 */
public class TakeSpendStagePresenter extends CommonPresenter<PayTypeFragment> {

    /**
     * Tags handed to AlertUtils.showExcute to identify the dialogs this presenter shows;
     * DIALOG_TAG_UPDATE_ACCOUNT_FAILED is used the same way.
     */
    private static final String DIALOG_TAG_PASSWORD_NOT_YET_SET = "DIALOG_TAG_PASSWORD_NOT_YET_SET";
    private static final String SESSION_QUERY_STAGE_INFO = "TAKE_SPEND_STAGESESSION_QUERY_STAGE_INFO";
    private static final String TAG_CUSTOM_VIEW_TAKESPEND_CHOOSE = "takespend_choose";
    private static final String TAKE_SPEND_STAGE_SESSION = "TAKE_SPEND_STAGE";
    private static final String DIALOG_TAG_UPDATE_ACCOUNT_FAILED = "DIALOG_TAG_UPDATE_ACCOUNT_FAILED";

    /**
     * Created on demand by initPayPasswordPresenter and then reused, so repeated verifications
     * keep the same presenter and its state.
     */
    private PayPasswordPresenter mPayPasswordPresenter = null;
    /**
     * Shared payment state supplied by the caller; this class reads order, account and stage data
     * from it and writes the submit model and password into it.
     */
    private PaymentCacheBean mCacheBean;
    /**
     * Replaced on every stage tap and copied into the submit model by createSubmitData.
     */
    private StageInformationModel mSelectStageInformationModel;
    /**
     * May be null; every call on it is guarded.
     */
    private OnTakeSpendStageSubmitListener mOnTakeSpendStageSubmitListener;

    public TakeSpendStagePresenter(PaymentCacheBean cacheBean, OnTakeSpendStageSubmitListener onStageSubmitListener) {
        mCacheBean = cacheBean;
        mOnTakeSpendStageSubmitListener = onStageSubmitListener;
    }

    @Override
    public void onAttach() {
        if (getView() != null) {
            getView().setFragmentDelegate(mFragmentDelegate);
            getView().setOnOperateListener(mOperateListener);
        }
    }

    private void updateAccountInfo() {
        // The host activity is cast to CtripPayBaseActivity, and the response is handled by
        // updateAccountInfoInterface below.
        PayNetworkHandler.sendGetAccountInfoService((CtripPayBaseActivity) getHostActivity(), updateAccountInfoInterface,
                LogTraceUtil.getLogTraceViewModel(mCacheBean), mCacheBean.ctripPaymentDeviceInfosModel,
                mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel(), mCacheBean.orderInfoModel.payOrderCommModel);
    }

    /**
     * Receives the account-info reply; on success the pay flow continues through verifyOrPay,
     * otherwise a retry dialog is offered.
     */
    private PaySOTPCallback updateAccountInfoInterface = new PaySOTPCallback<GetAccountInfoResponse>() {
        @Override
        public void onSucceed(@NotNull GetAccountInfoResponse response) {
            // A reply with a non-zero result is handled exactly like a network failure, passing a
            // null error.
            if (response.result != 0)
                onFailed(null);
            else {
                verifyOrPay();
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            if (getView() == null) {
                return;
            }
            // Retry re-sends the request, so the user can loop until it succeeds; the cancel
            // handler does nothing and leaves the flow stopped.
            AlertUtils.showExcute(getView(), "", getString(R.string.commom_error_net_unconnect), getString(R.string.pay_retry),
                    getString(R.string.cancel), DIALOG_TAG_UPDATE_ACCOUNT_FAILED, false, false,
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            updateAccountInfo();
                        }
                    },
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                        }
                    });
        }
    };

    /**
     * Continues payment only once a trading password exists; hasSetPassword shows its own dialog
     * when it does not.
     */
    private void verifyOrPay() {
        if (!hasSetPassword()) {
            return;
        }

        // SMS is needed only for a partial remaining amount: with a main order amount of 500 and
        // 200 still to pay, needSMS is true; with 500 or 0 still to pay it is false.
        boolean needSMS = mCacheBean.stillNeedToPay.priceValue < mCacheBean.orderInfoModel.mainOrderAmount.priceValue
                && mCacheBean.stillNeedToPay.priceValue > 0;
        // This branch submits without a password prompt and leaves takeSpendOfPassword untouched.
        if (needSMS && !mCacheBean.takeSpendViewModel.canActivate) {
            createSubmitData();
            if (mOnTakeSpendStageSubmitListener != null) {
                mOnTakeSpendStageSubmitListener.onSendVerifyPayInfo();
            }
        } else {
            // Initialization can leave the presenter null when the view is gone, hence the check
            // before startVerify.
            initPayPasswordPresenter();
            if (mPayPasswordPresenter != null) {
                mPayPasswordPresenter.startVerify();
            }
        }
    }

    private void initPayPasswordPresenter() {
        // Builds the presenter only once, and only while a view exists; mFinishedCallback receives
        // the entered password.
        if (mPayPasswordPresenter == null && getView() != null) {
            mPayPasswordPresenter = new PayPasswordPresenter(getView(),
                    mCacheBean.payUserVerifyInfoModel, mFinishedCallback, LogTraceUtil.getLogTraceViewModel(mCacheBean), 1);
        }
    }

    /**
     * Shows a toast asking the user to pick a stage when none is selected.
     */
    private boolean hasSelectStage() {
        boolean hasSelectStage = mSelectStageInformationModel != null;
        if (!hasSelectStage) {
            CommonUtil.showToast(getString(R.string.pay_select_take_spend_stage_first));
        }
        return hasSelectStage;
    }

    /**
     * Returns the account's password flag as it is; when false and a view exists, it also logs and
     * offers a dialog to go and set one.
     */
    private boolean hasSetPassword() {
        boolean hasSetPassword = mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().getHasSetTicketPassword();
        if (!hasSetPassword && getView() != null) {
            PayUbtLogUtilKt.payLogCode("c_pay_setpassword_loanpay_alert",
                    "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
            AlertUtils.showExcute(getView(), "", getString(R.string.pay_take_spend_password_not_set_hint),
                    getString(R.string.pay_go_to_set), getString(R.string.cancel),
                    DIALOG_TAG_PASSWORD_NOT_YET_SET,
                    false, true, new CtripDialogHandleEvent() {

                        @Override
                        public void callBack() {
                            PayUbtLogUtilKt.payLogCode("c_pay_setpassword_loanpay",
                                    "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID,
                                    "" + mCacheBean.mBuzTypeEnum);
                            // These markers and the lifecycle callbacks are put in place before
                            // jumping to the set-password page.
                            PayDataStore.putValue("password_setting_loan_pay", true);
                            PayDataStore.putValue("DATA_ORDER_INFO",
                                    new LogTraceViewModel(mCacheBean.orderInfoModel.orderID,
                                            mCacheBean.requestID, mCacheBean.mBuzTypeEnum));
                            FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(new HandleAfterPasswordSetting());
                            // Ensures a password presenter exists and marks it setFromMyCtrip
                            // before leaving for the set-password page.
                            initPayPasswordPresenter();
                            mPayPasswordPresenter.setFromMyCtrip(true);
                            PayJumpUtil.jumpToSetTradingPasswordPage(getHostActivity());
                        }

                    }, null);
        }
        return hasSetPassword;
    }

    /**
     * An empty password submits straight away; otherwise the password is checked by the service,
     * and only its success callback marks verification done and submits.
     */
    private IPayContentCallback mFinishedCallback = new IPayContentCallback() {
        @Override
        public void onCallback(String password) {
            if (TextUtils.isEmpty(password)) {
                submitPay(null);
                return;
            }

            initPayPasswordPresenter();
            mPayPasswordPresenter.sendPasswordCheckService(password, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    // Marking the verification as succeeded comes before submitPay, so the
                    // password presenter finishes its own flow first.
                    mPayPasswordPresenter.passwordVerifySucceed();
                    submitPay(password);
                }
            });
        }
    };


    /**
     * Builds the submit model, then stores the password in the cache bean for the listener to
     * send.
     */
    private void submitPay(String password) {

        createSubmitData();

        // A null password becomes an empty string, so takeSpendOfPassword is never null after a
        // submit.
        password = password == null ? "" : password;
        mCacheBean.takeSpendOfPassword = password;
        if (mOnTakeSpendStageSubmitListener != null) {
            mOnTakeSpendStageSubmitListener.onSendVerifyPayInfo();
        }
    }

    /**
     * Queries stage info and, when stages are usable, wraps them into stageInfoWarpModelList
     * before running callback; in every other case the callback is skipped and a toast is shown,
     * except when stageInfoModel is null, where nothing is shown.
     */
    public void showStageListDialog(final boolean needFetchFromServiceAgain, CtripDialogHandleEvent callback) {
        PaySOTPCallback stageCallback = new PaySOTPCallback<StageInfoQueryServiceResponse>() {

            @Override
            public void onSucceed(@NotNull StageInfoQueryServiceResponse response) {
                if (getView() == null) {
                    return;
                }
                getView().stopStageLoading();
                if (response.result != 0) {
                    CommonUtil.showToast(FoundationContextHolder.context.getResources().getString(R.string.pay_fast_pay_take_spend_get_stage_fail));
                    return;
                }

                if (mCacheBean.stageInfoModel != null) {
                    // Bit 0 of currentStatus marks installments as usable: a status of 3 gives 3 &
                    // 1 = 1 (usable), while 2 gives 0 (not usable).
                    boolean canUseInstallment = (mCacheBean.stageInfoModel.currentStatus & 1) == 1;
                    boolean hasInstallments = !CommonUtil.isListEmpty(mCacheBean.stageInfoModel.stageInformationList);
                    if (canUseInstallment && hasInstallments) {
                        mCacheBean.stageInfoModel.stageInfoWarpModelList = TakeSpendUtils.makeStages(mCacheBean.stageInfoModel.stageInformationList);
                        callback.callBack();
                        return;
                    }
                    CommonUtil.showToast(FoundationContextHolder.context.getResources().getString(R.string.pay_fast_pay_take_spend_get_stage_fail));
                }

            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                if (getView() != null) {
                    getView().stopStageLoading();
                }

                CommonUtil.showToast(FoundationContextHolder.context.getResources().getString(R.string.pay_fast_pay_take_spend_get_stage_fail));
            }
        };

        // When no refetch is requested, the wrapped list is cleared first, and the query is told
        // to reset the take-spend fee pay way.
        if (!needFetchFromServiceAgain) {
            mCacheBean.stageInfoModel.stageInfoWarpModelList = new ArrayList<>();
        }
        boolean resetTakeSpendFeePayWay = !needFetchFromServiceAgain;
        // Nothing is sent without a view; the negated hasLoadedStageAgo flag and the selected
        // coupon are passed on to the query.
        if (getView() != null)
            PayTypeFragmentUtil.sendQueryQunarStageInfo(null, getView(), stageCallback, mCacheBean, resetTakeSpendFeePayWay, !mCacheBean.stageInfoModel.hasLoadedStageAgo, mCacheBean.stageInfoModel.fetchSelectedCoupon());
    }

    /**
     * Shows the take-spend loading state and queries stages; the callback either draws the stage
     * or activation layout or falls back to the unusable or failure views.
     */
    public void loadStageData() {
        if (getView() == null) {
            return;
        }


        getView().setTakeSpendLoading(true);

        PaySOTPCallback stageCallback = new PaySOTPCallback<StageInfoQueryServiceResponse>() {

            @Override
            public void onSucceed(@NotNull StageInfoQueryServiceResponse response) {

                // The stage-changed flag is read and cleared before the view check, so it resets
                // even if the fragment has gone.
                boolean isStageChanged = mCacheBean.isStageChanged;
                mCacheBean.isStageChanged = false;

                if (getView() == null || !getView().isAdded()) {
                    return;
                }
                // A failed result keeps the failure view, and the layout below is not updated.
                if (response.result != 0) {
                    handleTakeSpendFailedViewChange(response.resultMessage, isStageChanged);
                    return;
                }
                getView().setTakeSpendLoading(false);

                // Whether activation is possible decides which of the two layouts gets the stage
                // list.
                if (mCacheBean.stageInfoModel != null) {
                    boolean canUseInstallment = (mCacheBean.stageInfoModel.currentStatus & 1) == 1;
                    boolean hasInstallments = !CommonUtil.isListEmpty(mCacheBean.stageInfoModel.stageInformationList);
                    if (canUseInstallment && hasInstallments) {
                        if (!mCacheBean.takeSpendViewModel.canActivate)
                            getView().updateTakeSpendStageLayout(mCacheBean.stageInfoModel.stageInformationList);
                        else
                            getView().updateTakeSpendActivationLayout(mCacheBean.stageInfoModel.stageInformationList);
                        // The reload flag is cleared only when usable stages were drawn.
                        getView().needReloadStage = false;
                        return;
                    }
                }

                // unable to use the stage
                getView().showTakeSpendUnUseView();

                // Both layouts are reset with null here, so no stale stage list stays visible.
                if (!mCacheBean.takeSpendViewModel.canActivate)
                    getView().updateTakeSpendStageLayout(null);
                else
                    getView().updateTakeSpendActivationLayout(null);
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                boolean isStageChanged = mCacheBean.isStageChanged;
                mCacheBean.isStageChanged = false;
                // A null error gives an empty message, which suppresses the toast in
                // handleTakeSpendFailedViewChange.
                String errorInfo = error != null ? error.errorInfo : "";
                handleTakeSpendFailedViewChange(errorInfo, isStageChanged);
            }
        };

        // Unlike showStageListDialog, this query never resets the fee pay way.
        PayTypeFragmentUtil.sendQueryQunarStageInfo(null, getView(), stageCallback, mCacheBean, false, !mCacheBean.stageInfoModel.hasLoadedStageAgo, mCacheBean.stageInfoModel.fetchSelectedCoupon());
    }

    private void createSubmitData() {
        // Copies the finance pay way fields, the coupons and the selected stage into a new model
        // that the submit listener reads from the cache bean.
        TakeSpendStageViewPageModel pageModel = new TakeSpendStageViewPageModel();
        pageModel.brandId = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.brandId;
        pageModel.brandType = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.brandType;
        // A new PriceType is built from priceValue rather than sharing the source object.
        pageModel.canUsedBalance = new PriceType(mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue);
        pageModel.channelId = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.channelId;
        pageModel.paymentWayID = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.paymentWayID;
        pageModel.coupons = mCacheBean.stageInfoModel.coupons;
        pageModel.chargeMode = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.chargeMode;
        // Activation uses the order's main currency, while a normal stage payment uses the
        // currency returned with the stage info.
        if (mCacheBean.takeSpendViewModel.canActivate)
            pageModel.payCurrency = mCacheBean.orderInfoModel.mainCurrency;
        else
            pageModel.payCurrency = mCacheBean.stageInfoModel.payCurrency;
        pageModel.selectStageInfoModel = mSelectStageInformationModel;

        mCacheBean.takeSpendStageViewPageModel = pageModel;
    }

    private OnOperateListener mOperateListener = new OnOperateListener() {
        @Override
        public void onStagePayClick(StageInfoWarpModel stageInfoWarpModel) {
            // The selection is stored before checking it, so a tap carrying a null stage clears
            // any earlier choice.
            mSelectStageInformationModel = stageInfoWarpModel.mStageInformationModel;
            if (!hasSelectStage()) {
                return;
            }

            // SMS verification required: prepare the submit data and hand over to the SMS flow
            if (mCacheBean.shouldSMSVerify()) {
                createSubmitData();
                if (mOnTakeSpendStageSubmitListener != null) {
                    mOnTakeSpendStageSubmitListener.onSendVerifyPayInfoWithSMS();
                }
            } else {
                // The account info must have loaded at least once before the password check,
                // because verifyOrPay reads the password flag from it.
                boolean hasSucceedUpdateAccountInfo = mCacheBean.payUserVerifyInfoModel.getPayAccountInfoModel().isHasRequestSucceed();
                if (hasSucceedUpdateAccountInfo) {
                    verifyOrPay();
                } else {
                    // Account info has not been loaded successfully yet, request it again
                    updateAccountInfo();
                }
            }

        }
    };

    /**
     * On fragment resume, re-arms the password presenter so that a successful forget-password
     * return restarts verification.
     */
    private PayTypeFragmentUtil.TakeSpendStageDelegate mFragmentDelegate = new PayTypeFragmentUtil.TakeSpendStageDelegate() {
        @Override
        public void onResume() {
            if (mPayPasswordPresenter == null) {
                return;
            }
            mPayPasswordPresenter.setForgetPwdBackServiceSucceedCallbck(new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    mPayPasswordPresenter.startVerify();
                }
            });
            // Device info and the order's common model are passed so that the password presenter
            // can resume its checks.
            mPayPasswordPresenter.onResume(mCacheBean.ctripPaymentDeviceInfosModel, true, mCacheBean.orderInfoModel.payOrderCommModel);
        }
    };

    /**
     * Always dismisses the progress display; the password fragment stays on screen for the four
     * error codes listed and is removed for any other.
     */
    public void removePasswordFragment() {
        if (mPayPasswordPresenter == null)
            return;
        mPayPasswordPresenter.dismissProgress();
        if (mCacheBean.errorCode != 22 &&
                mCacheBean.errorCode != 23 &&
                mCacheBean.errorCode != 16 &&
                mCacheBean.errorCode != 17) {
            mPayPasswordPresenter.removePasswordFragment();
        }

    }

    /**
     * Null when the fragment is gone, so callers passing it on may pass null.
     */
    private FragmentActivity getHostActivity() {
        return getView() == null ? null : getView().getActivity();
    }

    /**
     * Resolves text through the payment SDK's application rather than the view, so it works even
     * when the view is detached.
     */
    private String getString(int resId) {
        return CtripPayInit.INSTANCE.getApplication().getResources().getString(resId);
    }

    /**
     * On a failure during a stage change, only the stage-change loader stops and the current
     * layout is kept; otherwise the matching layout is reset with null.
     */
    private void handleTakeSpendFailedViewChange(String errorInfo, boolean isStageChanged) {
        if (getView() == null || !getView().isAdded()) {
            return;
        }

        // An empty message shows no toast.
        if (!TextUtils.isEmpty(errorInfo))
            CommonUtil.showToast(errorInfo);
        if (isStageChanged)
            getView().stopStageChangeLoading();
        getView().setTakeSpendLoading(false);

        if (!isStageChanged) {
            if (!mCacheBean.takeSpendViewModel.canActivate)
                getView().updateTakeSpendStageLayout(null);
            else
                getView().updateTakeSpendActivationLayout(null);
        }
    }

    /**
     * Implemented by mOperateListener and registered on the fragment in onAttach.
     */
    public interface OnOperateListener {
        void onStagePayClick(StageInfoWarpModel stageInfoWarpModel);
    }

    /**
     * Supplied by the caller; the plain call follows password or partial-amount flows, and the SMS
     * call follows shouldSMSVerify.
     */
    public interface OnTakeSpendStageSubmitListener {
        void onSendVerifyPayInfo();

        void onSendVerifyPayInfoWithSMS();
    }


}
