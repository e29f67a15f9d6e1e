/*
 * Routes the outcome of a payment to whichever caller callback is registered. Third-party results
 * enter through onResult and wait, polling every 100 ms, until the StateMonitor reports its target
 * resumed. They then pass a once-only gate and go either to an IThirdPayStatus listener or to the
 * success, fail or cancel handlers. Those handlers may close the pay page, then report through
 * ICtripPayCallBack if set, otherwise through IPayCallback with JSON from the cached
 * PayResultModel. Submit errors become dialogs, fragment handling or toasts, and a
 * secondary-result handler may claim them first.
 */
package ctrip.android.pay.view.sdk.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.PaySecondaryResultHandler;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.foundation.activity.StateMonitor;
import ctrip.android.pay.foundation.callback.Result;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayCommonUtilKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.openapi.IPayCallback;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.fragment.PayTypeFragment;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction2;
import ctrip.android.pay.view.sdk.ordinarypay.PayOrdinaryTransactionUtilKt;
import ctrip.android.pay.view.sdk.ordinarypay.PayResultModel;
import ctrip.android.pay.view.sdk.ordinarypay.provider.BackURLProvider;
import ctrip.android.pay.view.sdk.ordinarypay.provider.DataProvider;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;

public class PayTransationWorker implements ThirdPayResponseListener {
    /**
     * Codes 0, 1 and 2 are the only ones sendThirdCallback acts on.
     */
    public static final int OPERATION_CODE_PAY_CANCEL = 2;
    /**
     * These tags name the error dialog that processSubmitFail shows for a given error code.
     */
    private static final String ERROR_TAG_REFRESH_REPEATORDER = "ERROR_TAG_REFRESH_REPEATORDER";
    private static final String ERROR_TAG_REFRESH_GIFT_CARD = "ERROR_TAG_REFRESH_GIFT_CARD";
    private static final String TAG_REPEAT_PAY_SUCCESS_CONFIRM = "tag_repeat_pay_success_confirm";
    private static final String TAG_TAKE_SPEND_AMOUNT_NOT_ENOUGH = "tag_take_spend_amount_not_enough";
    private static final String TAG_INTEGRAL_AMOUNT_NOT_ENOUGH = "tag_integral_amount_not_enough";
    private static final String TAG_SAVINGS_CARD_DEBIT_FAILED = "tag_savings_card_debit_failed";
    private static final String TAG_TAG_WECHAT_HELP_PAY_SUCCESS = "tag_tag_wechat_help_pay_success";
    private static final String TAG_SUPPLEMENT_RISK_CONTROL_FAILED = "tag_supplement_risk_control_failed";
    private static final String TAG_DELETE_USED_CARD_CONFIRM = "tag_delete_used_card_confirm";
    /**
     * mInvoked 避免第三支付宝 和 微信回调时重复调用，保证只有一次生效
     */
    private boolean mInvoked = false;

    /**
     * Supplies the order model, the cache bean and the keep-page-open flag, and most methods check
     * it for null before use.
     */
    private CtripPayTransaction ctripPayTransaction;

    public static final int OPERATION_CODE_PAY_SUCCESS = 0;
    public static final int OPERATION_CODE_PAY_FAIL = 1;
    /**
     * This code never reaches sendThirdCallback, because onResult rewrites it to
     * OPERATION_CODE_PAY_CANCEL and records the user cancel.
     */
    public static final int OPERATION_CODE_PAY_CANCEL_USER = 3;
    /**
     * Created lazily by checkSecondaryPay, and stays null unless the cache bean selects variant
     * "B".
     */
    private PaySecondaryResultHandler mPaySecondaryResultHandler;

    public PayTransationWorker(CtripPayTransaction ctripPayTransaction) {
        this.ctripPayTransaction = ctripPayTransaction;
        // A new worker always accepts its first result.
        mInvoked = false;
    }

    /**
     * Added to every trace map, and may be null until setRequestId is called.
     */
    private String requestId;

    @Override
    public void onResult(int code) {
        // For example, code 3 becomes 2 with mIsUserCancel true, so isUserCancel can tell a user
        // cancel apart from a plain cancel (code 2).
        if(code == OPERATION_CODE_PAY_CANCEL_USER){
            code = OPERATION_CODE_PAY_CANCEL;
            mIsUserCancel = true;
        }
        blockingWaitForActive(code);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Builds a fresh map on each call, so countLogTrace can add errorCode without leaking it into
     * later traces. Order fields are added only when an order model exists, and orderInfoModel
     * must then be non-null.
     */
    public HashMap<String, String> getLogTraceMap(){
        HashMap<String, String> map = new HashMap<>();
        map.put("requestId", requestId);
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel() != null) {
            map.put("orderId", "" + ctripPayTransaction.getOrderSubmitModel().orderInfoModel.orderID);
            map.put("businessType", "" + ctripPayTransaction.getOrderSubmitModel().businessTypeEnum);
        }
        return map;
    }
    private StateMonitor stateMonitor;

    /**
     * A null monitor is rejected with PayWorkerException. The method returns this so calls can be
     * chained, and a worker that never gets a monitor dispatches results at once.
     */
    public PayTransationWorker setStateMonitor(StateMonitor stateMonitor) throws PayWorkerException {
        if (stateMonitor == null) {
            throw new PayWorkerException("StateMonitor should not be null.");
        }
        this.stateMonitor = stateMonitor;
        return this;
    }

    private IThirdPayStatus mIThirdPayStatus;

    /**
     * Re-arms the once-only gate so the next result passed to doOperation is processed again.
     */
    public void initInvoked() {
        mInvoked = false;
    }

    public void setIThirdPayStatus(IThirdPayStatus iThirdPayStatus) {
        mIThirdPayStatus = iThirdPayStatus;
    }

    private CtripPayBaseActivity mCtripPayBaseActivity;

    public void setActivity(CtripPayBaseActivity ctripPayBaseActivity) {
        mCtripPayBaseActivity = ctripPayBaseActivity;
    }

    public boolean isUserCancel() {
        return mIsUserCancel;
    }

    public void setUserCancel(boolean isUserCancel) {
        this.mIsUserCancel = isUserCancel;
    }

    private boolean mIsUserCancel = false;//是否是用户主动取消

    /**
     * 防止微信和支付宝的result回调时activity状态不一致导致panic
     */
    private void blockingWaitForActive(int code) {
        // The global flag is set before any waiting, so it is raised even if dispatch is deferred
        // or later dropped as a duplicate.
        PayUtil.HAS_THIRD_PAY_RESP = true;
        // new Handler() binds to the calling thread's Looper, so this path must run on a thread
        // that has one.
        blockingWaitForActive(code, new Handler());
    }

    /**
     * Re-checks every 100 ms with no limit on attempts. If onDestroy clears the monitor while a
     * retry is pending, the next retry takes the first branch and dispatches immediately.
     */
    private void blockingWaitForActive(final int code, final Handler handler) {
        if (stateMonitor == null) {
            doOperation(code);
        } else {
            if (stateMonitor.isTargetResumed()) {
                doOperation(code);
            } else {
                if (handler == null) return;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blockingWaitForActive(code, handler);
                    }
                }, 100);
            }
        }
    }

    private void doOperation(int code) {
        // The first result wins. If both a wallet app callback and a resume path deliver a code,
        // only the earlier one is handled until initInvoked re-arms the gate.
        if (mInvoked) return;

        mInvoked = true;
        // When a listener is set, it owns the result and the handlers here are not run by this
        // path.
        if (mIThirdPayStatus == null) {
            sendThirdCallback(code);
            return;
        }
        mIThirdPayStatus.onThirdPayResponseReceived(code);
    }

    public void sendThirdCallback(final int code) {
        // Other codes do nothing, yet doOperation has already set mInvoked, so later results are
        // still blocked.
        switch (code) {
            case OPERATION_CODE_PAY_FAIL://失败
                internalPayFail();
                break;
            case OPERATION_CODE_PAY_CANCEL://用户取消
                internalPayCancel();
                break;
            case OPERATION_CODE_PAY_SUCCESS://成功
                internalPaySuccess();
                break;
        }
    }

    /**
     * 关闭Pay页面
     */
    private void finishCtripPayBaseActivity() {
        // The page stays open when the transaction asks for it. This dereferences
        // ctripPayTransaction whenever an activity is set.
        if (mCtripPayBaseActivity != null && !ctripPayTransaction.isNotFinishPayPage()) {
            finishCurrentActivity();
        }
    }

    /**
     * 关闭Pay页面,并且清空缓存
     */
    private void finishCurrentActivity() {
        // The cache is cleared even when no activity is attached.
        if (mCtripPayBaseActivity != null) {
            mCtripPayBaseActivity.finishCurrentActivity();
        }
        PayUtil.clearCacheData();
    }

    public void internalPaySuccess() {
        // The page is closed before reporting. The activity is passed to the callback only when
        // the page was kept open, otherwise null.
        finishCtripPayBaseActivity();
        if (ctripPayTransaction != null) {
            if (mOnPayCallback != null) {
                countLogTrace("o_pay_thirdPay_success_callback", "");
                mOnPayCallback.thirdPaySuccess(ctripPayTransaction.isNotFinishPayPage() ? mCtripPayBaseActivity : null, getBuildResultBundle());
                return;
            }
            // The fallback reports code 1 through onCallback. The log line below is reached only
            // when no callback, or no transaction, is present.
            if (mPayCallback != null) {
                onCallback(1);
                return;
            }
        }
        countLogTrace("o_pay_onpaycallback_isnull", "onpaycallback is null");
    }

    /**
     * 创建返回Bundle
     * @return 返回结果Bundle
     */
    private Bundle getBuildResultBundle(){
        // Returns null without an order model, and callers pass that null on unchanged.
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel()!=null) {
            return PayOrdinaryTransactionUtilKt.buildResultBundle(ctripPayTransaction.getOrderSubmitModel());
        }
        return null;
    }

    private void internalPayFail() {
        countLogTrace("o_pay_thirdPay_failed_callback", "");
        // ICtripPayCallBack takes over the failure and receives the activity, and the page is not
        // closed on this path.
        if (mOnPayCallback != null) {
            mOnPayCallback.thirdPayFail(mCtripPayBaseActivity, getBuildResultBundle());
            return;
        }
        // The ordinary pay page closes only if the transaction says so, then code -1 is reported.
        finishOrdinaryPayActivity();
        onCallback(-1);
    }

    private void finishOrdinaryPayActivity() {
        if (ctripPayTransaction instanceof CtripOrdinaryPayTransaction2
                && ((CtripOrdinaryPayTransaction2) ctripPayTransaction).isClosePay()) {
            finishCurrentActivity();
        }
    }

    private void internalPayCancel() {
        // The card-bin and bank-list fragments are removed by tag before the cancel is reported
        // with code -4.
        if(mCtripPayBaseActivity != null){
            CtripFragmentExchangeController.removeFragment(mCtripPayBaseActivity.getSupportFragmentManager(), "CardBinFragment");
            CtripFragmentExchangeController.removeFragment(mCtripPayBaseActivity.getSupportFragmentManager(), "ctrip.android.pay.view.commonview.ListChoiceForBank");
        }
        countLogTrace("o_pay_thirdPay_cancel_callback", "");
        if (mOnPayCallback != null) {
            mOnPayCallback.thirdPayCancel(mCtripPayBaseActivity, getBuildResultBundle());
            return;
        }
        finishOrdinaryPayActivity();
        onCallback(-4);
    }

    /**
     * Acts only for CtripOrdinaryPayTransaction2 and returns false otherwise or when either model
     * is missing. It stamps the pay type, gives any BackURLProvider the result bundle, then
     * returns IPayCallback's answer for the JSON built from code. Codes used here are 1, 0, -1 and
     * -4.
     */
    private boolean onCallback(int code) {
        if (ctripPayTransaction instanceof CtripOrdinaryPayTransaction2) {
            OrderSubmitPaymentModel paymentModel = getOrderSubmitPaymentModel();
            PayResultModel payResultModel = getPayResultModel();
            if (paymentModel == null || payResultModel == null) return false;
            setPayType(paymentModel, payResultModel);
            DataProvider provider = payResultModel.getProvider(BackURLProvider.Companion.getTAG());
            if (provider instanceof BackURLProvider) {
                BackURLProvider backURLProvider = (BackURLProvider) provider;
                //给BackURLProvider传递ResultBundle对象
                backURLProvider.setResultBundle(getBuildResultBundle());
            }
            if (mPayCallback != null) {
                return mPayCallback.onCallback(payResultModel.getJsonObject(code).toString());
            }
        }
        return false;
    }


    /**
     * 获取计算支付结果返回
     */
    public PayResultModel getPayResultModel() {
        if (ctripPayTransaction != null && ctripPayTransaction.getCacheBean() != null) {
            // The cache bean is cast to PaymentCacheBean, so a cache bean of another type throws
            // ClassCastException.
            return ((PaymentCacheBean) ctripPayTransaction.getCacheBean()).payResultModel;
        }
        return null;
    }

    /**
     * 设置payResultModel's payType.
     */
    private void setPayType(OrderSubmitPaymentModel submitModel, PayResultModel resultModel) {
        // ORs together the value of each pay type in the order. For example, values 2 and 8 give
        // 10. With no types, the model's existing payType is left untouched.
        if (submitModel == null || resultModel == null) return;
        BasicPayTypeEnum[] typeEnums = PaymentUtil.buildPayETypeWithinOrderPaymentModel(submitModel);
        int payType = 0;
        if (typeEnums != null && typeEnums.length > 0) {
            for (BasicPayTypeEnum typeEnum : typeEnums) {
                payType |= typeEnum.getValue();
            }
            resultModel.setPayType(payType);
        }
    }

    private OrderSubmitPaymentModel getOrderSubmitPaymentModel() {
        if (ctripPayTransaction != null) {
            return ctripPayTransaction.getOrderSubmitModel();
        }
        return null;
    }

    /**
     * ICtripPayCallBack is preferred, as in internalPaySuccess. Without it, the backend status
     * decides the code sent to IPayCallback.
     */
    public void onCreditCardSuccess(OrderSubmitPaymentModel resultModel) {
        finishCtripPayBaseActivity();
        if (mOnPayCallback != null && ctripPayTransaction != null) {
            countLogTrace("o_pay_creditCrad_success_callback", "");
            mOnPayCallback.ctripPaySuccess(ctripPayTransaction.isNotFinishPayPage() ? mCtripPayBaseActivity : null,
                    PayOrdinaryTransactionUtilKt.buildResultBundle(resultModel));
            return;
        }
        if(mPayCallback != null){
            //此处返回状态看后端状态返回
            if(resultModel != null && resultModel.payResult != null && resultModel.payResult.payStatusBitMap == 2){
                onCallback(1);
            }else{
                onCallback(0);
            }
            return;
        }
        countLogTrace("o_pay_ctripPayTransaction_isnull","ctripPayTransaction is null");
    }

    /**
     * Returns whether a callback handled the failure. processSubmitFail shows a toast when this
     * returns false, including when the transaction is null.
     */
    public boolean onCreditCardFailed(int errorCode, String errorMsg, OrderSubmitPaymentModel resultModel) {
        if(ctripPayTransaction == null) return false;
        if (mOnPayCallback != null) {
            countLogTrace("o_pay_creditCrad_failed_callback", "");
            return mOnPayCallback.ctripPayFailed(mCtripPayBaseActivity,
                    PayOrdinaryTransactionUtilKt.buildResultBundle(resultModel), errorCode, errorMsg);
        } else {
            finishOrdinaryPayActivity();
            if (mPayCallback != null) {
                // The code and message are stored before onCallback builds the JSON, so they
                // appear in the reported result.
                PayResultModel payResultModel = getPayResultModel();
                if (payResultModel != null) {
                    payResultModel.setErrorCode(errorCode);
                    payResultModel.setErrorMessage(errorMsg);
                }
                countLogTrace("o_pay_creditCrad_failed_callback", "");
                return onCallback(-1);
            }
        }
        return false;
    }

    private ICtripPayCallBack mOnPayCallback;

    public ICtripPayCallBack getOnPayCallback() {
        return mOnPayCallback;
    }

    public void setOnPayCallback(ICtripPayCallBack onPayCallback) {
        this.mOnPayCallback = onPayCallback;
    }

    /**
     * Fallback callback used only when mOnPayCallback is null.
     */
    public IPayCallback mPayCallback;

    /**
     * Logs the prompt, shows a toast only for a non-zero resource id, then sends operationCode
     * through the same wait-and-once path as third-party results.
     */
    private void handlerRetCode(String logTag, int promptTextId, final String promptText, final int operationCode){
        countLogTrace(logTag, promptText);
        if(promptTextId != 0){
            CommonUtil.showToast(CtripPayInit.INSTANCE.getApplication().getApplicationContext().getString(promptTextId));
        }
        blockingWaitForActive(operationCode);
    }

    /**
     * Skips empty tags. Despite its name, the second argument can carry any text, such as a
     * prompt.
     */
    private void countLogTrace(String logTag,String errorCode){
        if(TextUtils.isEmpty(logTag)) return;
        HashMap<String, String> params = getLogTraceMap();
        if(!TextUtils.isEmpty(errorCode)){
            params.put("errorCode", errorCode);
        }
        CtripActionLogUtil.logTrace(logTag, params);
    }

    /**
     * 处理提交接口异常
     */
    public void processSubmitFail(final int errorCode, final String message, Fragment curFragment,final long orderId, OrderSubmitPaymentModel orderSubmitPaymentModel){
        boolean needShowToast = false;
        // Codes 4 and 8 are logged as repeat errors. This logging, and that for code 11, require
        // orderSubmitPaymentModel to be non-null.
        if(errorCode == 4 || errorCode == 8) {
            PayUbtLogUtilKt.payLogCode("c_pay_error_repeat", orderId + "", requestId, orderSubmitPaymentModel.businessTypeEnum + "");
        }
        // curFragment must implement IProcessPayFail, or this cast throws.
        final IProcessPayFail processFail = (IProcessPayFail) curFragment;
        // :b 分支 处理拆单失败逻辑
        if(curFragment instanceof PayTypeFragment) {
            checkSecondaryPay();
        }
        if (null != mPaySecondaryResultHandler && curFragment instanceof PayTypeFragment) {
            mPaySecondaryResultHandler.setPayOrdinaryPasswordPresenter(((PayTypeFragment) curFragment).getPasswordPresenter());
            IProcessPayFail fail = processFail;
            Result result = new Result<>(errorCode, message);
            // A true result means the secondary handler fully dealt with the error, so nothing
            // else runs.
            if (mPaySecondaryResultHandler.onFailure(result, fail)) {
                //拆单失败逻辑有替换逻辑，直接返回；否则走原有逻辑
                return;
            }
        }
        String buttunText = PayResourcesUtilKt.getString(R.string.confirm);

        // Codes of 100 and above are treated as credit-card failures, and a toast is shown if no
        // callback handles them.
        if(errorCode < 100) {
            // 这些错误码直接交给当前页面处理
            if (errorCode == 6 || errorCode == 36 || (errorCode >= 31 && errorCode <= 34)) {
                processFail.startPayFailProcssWithErrorCode(errorCode, message);
                return;
            }
            String dialogTag = null;
            // Code 11 only logs and leaves dialogTag null, so it falls through to direct fragment
            // handling with a possible toast. Unlisted codes below 100 do the same.
            if (errorCode == 8) {
                dialogTag = TAG_REPEAT_PAY_SUCCESS_CONFIRM;
            } else if (errorCode == 11) {
                PayUbtLogUtilKt.payLogCode("c_pay_bank_maintenance", orderId + "", requestId, orderSubmitPaymentModel.businessTypeEnum + "");
            } else if (errorCode == 14) {
                dialogTag = TAG_SAVINGS_CARD_DEBIT_FAILED;
                buttunText = PayResourcesUtilKt.getString(R.string.pay_submit_fail_determine);
            } else if (errorCode == 26) {
                dialogTag = TAG_TAG_WECHAT_HELP_PAY_SUCCESS;
                buttunText = PayResourcesUtilKt.getString(R.string.pay_yes_i_know);
            } else if (errorCode == 4) {
                dialogTag = ERROR_TAG_REFRESH_REPEATORDER;
            } else if (errorCode == 5) {
                dialogTag = ERROR_TAG_REFRESH_GIFT_CARD;
            } else if (errorCode == 17) {
                dialogTag = TAG_SUPPLEMENT_RISK_CONTROL_FAILED;
                buttunText = PayResourcesUtilKt.getString(R.string.pay_submit_fail_determine);
            } else if (errorCode == 18) {
                dialogTag = TAG_TAKE_SPEND_AMOUNT_NOT_ENOUGH;
                buttunText = PayResourcesUtilKt.getString(R.string.pay_submit_fail_determine);
            } else if (errorCode == 19) {
                dialogTag = TAG_INTEGRAL_AMOUNT_NOT_ENOUGH;
                buttunText = PayResourcesUtilKt.getString(R.string.confirm);
            }
            if (dialogTag != null) {
                // Fragment handling is deferred until the dialog button is pressed, and no toast
                // follows.
                AlertUtils.showErrorInfo(curFragment, message, buttunText, dialogTag, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        processFail.startPayFailProcssWithErrorCode(errorCode, message);
                    }
                });
            } else {
                // For example, for code 11, if the fragment returns false, the raw message is
                // shown as a toast.
                needShowToast = !processFail.startPayFailProcssWithErrorCode(errorCode, message);
            }
        }
        else{
            needShowToast = !onCreditCardFailed(errorCode, message, orderSubmitPaymentModel);
        }
        if(needShowToast){
            CommonUtil.showToast(message);
        }
    }

    /**
     * The secondary handler is consulted only when the variant "B" check creates it. Otherwise
     * this returns false so the caller proceeds with its default handling.
     */
    public boolean processSubmitSucceed(CtripDialogHandleEvent event) {
        checkSecondaryPay();
        if (null != mPaySecondaryResultHandler) {
            return mPaySecondaryResultHandler.onSuccess(event);
        }
        return false;
    }

    /**
     * Clears the listener and monitor, but the activity and both callbacks are still referenced.
     */
    public void onDestroy() {
        mIThirdPayStatus = null;
        stateMonitor = null;
    }

    /**
     * 分阶段拆单AB实验
     */
    private void checkSecondaryPay() {
        // Creates the handler at most once, only when the cache bean exists and its UI policy is
        // variant "B". abTestInfo must be non-null, and the handler keeps the activity that was
        // set at creation time.
        PaymentCacheBean paymentCacheBean = ctripPayTransaction == null ? null : (PaymentCacheBean) ctripPayTransaction.getCacheBean();
        if (paymentCacheBean == null) return;
        String ABTestI = paymentCacheBean.abTestInfo.getSpecifyPolicyUI();
        if (!PayCommonUtilKt.isSpecificVersionForCard(ABTestI, "B")) return;

        if (null == mPaySecondaryResultHandler) {
            mPaySecondaryResultHandler = new PaySecondaryResultHandler(mCtripPayBaseActivity, paymentCacheBean);
        }
    }
}
