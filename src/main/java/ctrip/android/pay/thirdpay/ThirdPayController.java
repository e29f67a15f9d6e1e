/*
 * Runs one third-party payment: a static factory builds the controller, and the controller passes
 * itself to ThirdPayHelper.startThirdPayActivity, which supplies the activity that execute later
 * receives. execute runs the error checks, fills in default fields on the shared ThirdPaymentVO,
 * and asks for pay info. A successful lookup leads to a payment submit, which either launches the
 * external app through an Invoker or finishes at once. Failures may detour through a risk prompt
 * or a risk-control page. Every path ends in onResult, which reports a code and JSON to the
 * caller's ThirdPayResultCallback and closes the activity through a weak reference.
 */
package ctrip.android.pay.thirdpay;

import androidx.fragment.app.FragmentActivity;

import com.hotfix.patchdispatcher.ASMUtils;
import com.hotfix.patchdispatcher.IChangeDispatcher;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicOperateTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.thirdpay.check.AppInstallErrorCheck;
import ctrip.android.pay.thirdpay.check.IErrorCheck;
import ctrip.android.pay.thirdpay.check.ParamsErrorCheck;
import ctrip.android.pay.thirdpay.invoker.Invoker;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SOTPClient;
import ctrip.business.pay.ThirdPayResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方支付对外控制器
 */
public final class ThirdPayController implements IThirdPayController, ThirdPayResponseListener {

    /**
     * Fragment tag for the "提交中..." progress dialog, which is shown under this tag by execute,
     * queryPayResult and requestPaymentWithLoading.
     */
    public static final String TAG_THIRD_PAY = "tag.third.pay";
    /**
     * Fragment tag for the risk error dialog that showRiskPrompt opens.
     */
    public static final String TAG_PROMPT_RISK = "tag.prompt.risk";
    /**
     * 如果调用的第三方APP是支付宝，该字段置为true
     */
    public boolean isAliPay = false;
    /**
     * Public flag, set to true only after invokeApp has handed the request to the external app.
     * Nothing in this class reads it back.
     */
    public boolean invokedApp;
    /**
     * Held weakly so the controller does not keep a finished activity alive. It is null until
     * execute runs, so methods that call activityRef.get() expect execute to have run first.
     */
    private WeakReference<CtripPayBaseActivity> activityRef;
    /**
     * Shared, mutable payment model. The request callbacks read resultCode from it, and
     * initDftParams writes default fields into it.
     */
    private ThirdPaymentVO paymentInfo;
    private ThirdPayResultCallback callback;

    /**
     * The most recent progress dialog. dismissProgressBar hides it but leaves the field set, so
     * requestPaymentWithLoading uses isAdded to decide whether to show a new one.
     */
    private CtripBaseDialogFragmentV2 dialog;
    /**
     * Checks are run in the order they were added, and the first one that fails stops the flow.
     */
    private List<IErrorCheck> errorChecks = new ArrayList<>();


    /**
     * 从风控页返回时的回调
     */
    private IExcuteBlockProcess process = new IExcuteBlockProcess() {
        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo) {
            // As at the top of each method here except the constructor, ASMUtils.getInterface is
            // asked for a dispatcher under this string and index. When one is returned, the
            // arguments go to accessFunc and the body below is skipped.
            if (ASMUtils.getInterface("c1745644ff07c2d6cdeb92fb9826a4b8", 1) != null) {
                ASMUtils.getInterface("c1745644ff07c2d6cdeb92fb9826a4b8", 1).accessFunc(1, new Object[]{riskSubtypeInfo}, this);
                return;
            }
            // The risk page let the payment through, so the same paymentInfo is submitted again.
            requestPaymentWithLoading();
        }

        @Override
        public void backFromRiskCtrl() {
            if (ASMUtils.getInterface("c1745644ff07c2d6cdeb92fb9826a4b8", 2) != null) {
                ASMUtils.getInterface("c1745644ff07c2d6cdeb92fb9826a4b8", 2).accessFunc(2, new Object[0], this);
                return;
            }
            // Leaving the risk page reports code 2, the same code the cancel paths use.
            onResult(2);
        }
    };

    private PaySOTPCallback fetchPayInfoCallback = new PaySOTPCallback<PayListSearchResponse>() {
        @Override
        public void onSucceed(@NotNull PayListSearchResponse response) {
            if (ASMUtils.getInterface("cba3cb7eeb15b2aec4fe2d059781c354", 1) != null) {
                ASMUtils.getInterface("cba3cb7eeb15b2aec4fe2d059781c354", 1).accessFunc(1, new Object[]{response}, this);
                return;
            }
            // Branches on paymentInfo.resultCode, not on a field of the response. Only the message
            // text for the last branch comes from the response.
            int resultCode = paymentInfo.resultCode;
            if (resultCode == 0) {//成功
                // Bit 4 of payEType must be set before submitting. The field is then narrowed to
                // exactly 4, for example 6 becomes 4.
                if ((paymentInfo.payEType & 4) == 4) {
                    //查询支付信息成功
                    paymentInfo.payEType = 4;
                    requestPaymentWithLoading();
                } else {
                    // If the bit is missing, a system error toast with code "6101" is shown and
                    // the flow is cancelled.
                    ThirdPayHelper.toastSysError("6101");
                    cancelCallBackAndFinish();
                }
            } else if (resultCode == -1) {
                // resultCode -1 is treated as no server response.
                CommonUtil.showToast("服务器未响应，请稍后再试");
                cancelCallBackAndFinish();
            } else {
                CommonUtil.showToast(response.resultMessage);
                cancelCallBackAndFinish();
            }
        }


        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError e) {
            if (ASMUtils.getInterface("cba3cb7eeb15b2aec4fe2d059781c354", 2) != null) {
                ASMUtils.getInterface("cba3cb7eeb15b2aec4fe2d059781c354", 2).accessFunc(2, new Object[]{e}, this);
                return;
            }
            // The error may be null, in which case no toast is shown, but the flow is still
            // cancelled.
            if (e != null) {
                CommonUtil.showToast(e.errorInfo);
            }
            cancelCallBackAndFinish();
        }
    };

    /**
     * initErrorChecks runs before the controller is handed to startThirdPayActivity, so the list
     * is already filled when execute iterates it.
     */
    private ThirdPayController(CtripBaseActivity activity, ThirdPaymentVO vo, ThirdPayResultCallback callback) {
        this.paymentInfo = vo;
        this.callback = callback;
        initErrorChecks();
        ThirdPayHelper.startThirdPayActivity(activity, this);
    }


    private void initErrorChecks() {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 1) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 1).accessFunc(1, new Object[0], this);
            return;
        }
        errorChecks.add(new ParamsErrorCheck(paymentInfo));
        // The install check receives only whether payType is 1. A null paymentInfo yields false
        // instead of throwing.
        errorChecks.add(new AppInstallErrorCheck(paymentInfo != null && paymentInfo.payType == 1));
    }

    /**
     * The result is not returned. The new controller stays reachable only through what
     * startThirdPayActivity keeps.
     */
    public static void newInstance(CtripBaseActivity activity, ThirdPaymentVO vo, ThirdPayResultCallback callback) {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 2) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 2).accessFunc(2, new Object[]{activity, vo, callback}, null);
            return;
        }
        new ThirdPayController(activity, vo, callback);
    }


    @Override
    public void execute(CtripPayBaseActivity activity) {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 3) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 3).accessFunc(3, new Object[]{activity}, this);
            return;
        }
        // Stored first so that the early exits below can still finish the activity through
        // finishActivity.
        activityRef = new WeakReference<>(activity);
        if (paymentInfo == null) {
            cancelCallBackAndFinish();
            return;
        }
        // On the first failing check, its own handler runs and the flow is cancelled with code 2.
        // The later checks are not run.
        for (IErrorCheck errorCheck : errorChecks) {
            if (errorCheck.checkIsError()) {
                errorCheck.handleError();
                cancelCallBackAndFinish();
                return;
            }
        }
        // Defaults must be written before requestPayInfo sends paymentInfo.
        initDftParams();
        dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        ThirdPayHelper.requestPayInfo(paymentInfo, fetchPayInfoCallback);
    }




    /**
     * 初始化默认参数
     */
    private void initDftParams() {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 4) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 4).accessFunc(4, new Object[0], this);
            return;
        }
        // Stores the value computed by getPayType, for example 9 or 13.
        paymentInfo.payDealType = getPayType();
        paymentInfo.payee = 1;
        paymentInfo.useEType = BasicUseTypeEnum.Pay;
        paymentInfo.operateType = BasicOperateTypeEnum.Add;
        // For payType 1, the way, sub-type and sub pay type are forced to fixed values, which
        // overwrites whatever the caller set.
        if (paymentInfo.payType == 1) {
            paymentInfo.thirdInfo.paymentWayId = "WechatScanCode";
            paymentInfo.thirdInfo.thirdSubTypeId = 0;
            paymentInfo.subPayType = 0;
        }
    }

    private void dismissProgressBar() {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 5) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 5).accessFunc(5, new Object[0], this);
            return;
        }
        // dialog is null until one of the show calls has run.
        if (dialog != null) {
            dialog.dismissSelf();
        }
    }


    private int getPayType() {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 6) != null) {
            return (int) ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 6).accessFunc(6, new Object[0], this);
        }
        // Always sets bit 8. If subUseEType has bit 1 set, 8|5 gives 13. Otherwise 8|1 gives 9.
        return 8 |
                ((paymentInfo.subUseEType & 1) == 1 ? 5 : 1);
    }


    private void showRiskPrompt(String errorInfo) {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 7) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 7).accessFunc(7, new Object[]{errorInfo}, this);
            return;
        }
        // The dialog has one "确定" button, and its callback opens the risk-control page with the
        // same process handler.
        AlertUtils.showErrorInfo(activityRef.get(), errorInfo, "确定", TAG_PROMPT_RISK, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (ASMUtils.getInterface("70435d3f504d72fa19ebd4078516e9e8", 1) != null) {
                    ASMUtils.getInterface("70435d3f504d72fa19ebd4078516e9e8", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                ThirdPayHelper.go2RiskControlPage((FragmentActivity) activityRef.get(), process, paymentInfo);
            }
        });
    }

    @Override
    public void onResult(int code) {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 8) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 8).accessFunc(8, new Object[]{code}, this);
            return;
        }
        // Clears the shared third-pay flags in PayUtil before any exit, including the path with no
        // callback.
        PayUtil.IS_FROM_THIRD_PAY = false;
        PayUtil.HAS_THIRD_PAY_RESP = false;
        if (callback == null) {
            finishActivity();
            return;
        }
        // Code 3 is folded into 2, so callers see a single code for it, for example onResult(3)
        // reports 2.
        if (code == 3) {
            code = 2;
        }
        // Carries the order id and the possibly remapped code. If put throws, the error is logged
        // and whatever was already added is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("oid", paymentInfo.orderId);
            json.put("resultCode", code);
        } catch (JSONException e) {
            PayLogTraceUtil.logTrace("o_pay_third_pay_build_callback_json_error");
            PayLogUtil.logException(e, null);
            e.printStackTrace();
        }
        // The activity is finished only after the callback has run.
        callback.onResult(code, json.toString());
        finishActivity();
    }

    /**
     * Public entry that confirms a payment. It shows the progress dialog again before querying.
     */
    public void queryPayResult() {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 9) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 9).accessFunc(9, new Object[0], this);
            return;
        }
        dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        ThirdPayHelper.queryPayResult(paymentInfo, new QueryPayResultCallback());
    }


    class QueryPayResultCallback implements PaySOTPCallback<PaymentQueryPayResultResponse> {
        @Override
        public void onSucceed(@NotNull PaymentQueryPayResultResponse response) {
            if (ASMUtils.getInterface("8d4cb8e5ccfac6b7184effb8386704ad", 1) != null) {
                ASMUtils.getInterface("8d4cb8e5ccfac6b7184effb8386704ad", 1).accessFunc(1, new Object[]{response}, this);
                return;
            }
            // Any successful response is reported as code 0. The response content is not examined.
            dismissProgressBar();
            onResult(0);
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError e) {
            if (ASMUtils.getInterface("8d4cb8e5ccfac6b7184effb8386704ad", 2) != null) {
                ASMUtils.getInterface("8d4cb8e5ccfac6b7184effb8386704ad", 2).accessFunc(2, new Object[]{e}, this);
                return;
            }
            // cancelCallBackAndFinish reports 2 and also hides the progress dialog opened by
            // queryPayResult.
            cancelCallBackAndFinish();
        }
    }

    private void requestPaymentWithLoading() {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 10) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 10).accessFunc(10, new Object[0], this);
            return;
        }
        // The request is sent before the progress dialog is checked, and a dialog is shown only if
        // none is currently attached.
        ThirdPayHelper.requestPayment(paymentInfo, new SubmitPaymentCallback());
        if (dialog == null || !dialog.isAdded()) {
            dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        }
    }

    class SubmitPaymentCallback implements PaySOTPCallback<PaymentSubmitSearchResponse> {
        @Override
        public void onSucceed(@NotNull PaymentSubmitSearchResponse response) {
            if (ASMUtils.getInterface("72cef95dd5aadd7302db224ea39b6724", 1) != null) {
                ASMUtils.getInterface("72cef95dd5aadd7302db224ea39b6724", 1).accessFunc(1, new Object[]{response}, this);
                return;
            }
            // The progress dialog is hidden before any branch, including the one that hands
            // control to the external app.
            dismissProgressBar();
            // Code 0 launches the third-party app. Code 4 is reported as success without launching
            // it. Any other code shows the server message and cancels the flow.
            if (paymentInfo.resultCode == 0) {
                String jumpUrl = paymentInfo.thirdInfo.payUrl;
                // Trace data for the request is built from the order id, request id and business
                // type.
                ThirdPayRequestViewModel requestModel = new ThirdPayRequestViewModel(new LogTraceViewModel(paymentInfo.orderId, paymentInfo.requestID, paymentInfo.busType));
                requestModel.setJumpUrl(jumpUrl);
                // aliPaySubChannel is passed through as the URL type for the invoker.
                requestModel.setUrlType(paymentInfo.thirdInfo.aliPaySubChannel);
                invokeApp(requestModel);
                // isAliPay is set only for payType 2, and only after invokeApp has returned.
                if (paymentInfo.payType == 2) {
                    isAliPay = true;
                }
                invokedApp = true;
            } else if (paymentInfo.resultCode == 4) {
                onResult(0);
            } else {
                CommonUtil.showToast(response.resultMessage);
                cancelCallBackAndFinish();
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError e) {
            if (ASMUtils.getInterface("72cef95dd5aadd7302db224ea39b6724", 2) != null) {
                ASMUtils.getInterface("72cef95dd5aadd7302db224ea39b6724", 2).accessFunc(2, new Object[]{e}, this);
                return;
            }
            dismissProgressBar();
            // resultCode 17 opens a prompt first, and that prompt leads to the risk page. If the
            // error is null, the flow falls through to the cancel branch.
            if (paymentInfo.resultCode == 17 && e != null) {
                showRiskPrompt(e.errorInfo);
            } else if (paymentInfo.resultCode == 16) {
                // resultCode 16 goes straight to the risk page. The page's outcome comes back
                // through process.
                ThirdPayHelper.go2RiskControlPage((FragmentActivity) activityRef.get(), process, paymentInfo);
            } else {
                if (e != null) {
                    CommonUtil.showToast(e.errorInfo);
                }
                cancelCallBackAndFinish();
            }
        }
    }

    /**
     * Shared cancel path. It reports code 2, which also finishes the activity, and then dismisses
     * the progress dialog.
     */
    private void cancelCallBackAndFinish() {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 11) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 11).accessFunc(11, new Object[0], this);
            return;
        }
        onResult(2);
        dismissProgressBar();
    }


    /**
     * The controller passes itself as the response listener, so the invoker's result arrives
     * through onResult.
     */
    private void invokeApp(ThirdPayRequestViewModel requestViewModel) {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 12) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 12).accessFunc(12, new Object[]{requestViewModel}, this);
            return;
        }
        Invoker.Companion.createBuilder()
                .setConstructType(buildConstructType())
                .setContext(activityRef.get())
                .setIsShowToast(true)
                .setrequestModel(requestViewModel)
                .setResponseListener(this)
                .build().invoke();
    }


    /**
     * 创建第三方支付invoker构造类型
     *
     * @return 构造类型
     */
    private int buildConstructType() {
        // The dispatcher is stored in a local, but the call still fetches it again.
        IChangeDispatcher hotfixPatchDispatcher = ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 13);
        if (hotfixPatchDispatcher != null) {
            return (int) ASMUtils
                    .getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 13)
                    .accessFunc(13, new Object[0], this);
        }
        // Maps payType to the invoker's construct type: 2 gives 3, and 1 gives 4. Any other value
        // keeps 0.
        int constructType = 0;
        switch (paymentInfo.payType) {
            case 2:
                constructType = 3;
                break;
            case 1:
                constructType = 4;
                break;
        }
        return constructType;
    }


    private void finishActivity() {
        if (ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 14) != null) {
            ASMUtils.getInterface("1c1565d7d16c72c53b64b7b59f4189ac", 14).accessFunc(14, new Object[0], this);
            return;
        }
        // Does nothing if the activity has already been collected or is finishing, so repeated
        // result paths do not finish it twice.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().finishCurrentActivity();
        }

    }
}
