/*
 * Static entry points that check their inputs and forward payment requests to
 * PayBusinessSOTPClient or GetVerificationCodeRequest, which send them and report back through
 * PaySOTPCallback. These requests cover withholding sign or query, bank verification codes,
 * account info and agreement status. Loading text is built by joining two string resources, and a
 * fragment manager is taken from the caller's activity or fragment. Several methods return without
 * sending anything, and without calling any callback, when a required input is missing. Each
 * method, and each method of the agreement-query callback wrapper, first hands the call to a
 * replacement registered with ASMUtils if one exists.
 */
package ctrip.android.pay.business.utils;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.model.PayAccountInfoModel;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.business.risk.GetVerificationCodeRequest;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.PayOrderCommModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse;
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.foundation.viewmodel.PayServerResult;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.comm.SOTPClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PayNetworkHandler {

    public static final String SESSION_GET_ACCOUNT_INFO = "SESSION_GET_ACCOUNT_INFO";// stc获取账户信息 AccountInfo
    private static final String SESSION_QUERY_AGREEMENT_INFO = "SESSION_QUERY_AGREEMENT_INFO";// 查询协议状态
    private static final String SESSION_SEND_THIRD_SIGN_OR_QUERY = "SESSION_SEND_THIRD_SIGN_OR_QUERY";// 委托扣款签约或查询

    /**
     * 委托扣款签约或查询
     *
     * @param activity            Activity
     * @param agreementSignedInfo 请求参数
     * @param callBack            回调
     */
    public static void sendThirdSignOrQuery(CtripPayBaseActivity activity, PayAgreementSignedModel agreementSignedInfo, PaySOTPCallback<PaymentSignContractResponse> callBack) {
        // The method returns right after the replacement runs, because there is no result to pass
        // back.
        if (ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 1) != null) {
            ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 1).accessFunc(1, new Object[]{activity, agreementSignedInfo, callBack}, null);
            return;
        }
        // With a null activity or model nothing is sent and callBack is never called, so the
        // caller gets no signal.
        if (activity != null && agreementSignedInfo != null) {
            // The loading text joins the default loading string and the suspension-points string,
            // and is passed together with the activity's support fragment manager.
            PayBusinessSOTPClient.INSTANCE.sendThirdSignOrQuery(agreementSignedInfo, activity.getSupportFragmentManager(), callBack, PayResourcesUtilKt.getString(R.string.pay_loading_default_text) + PayResourcesUtilKt.getString(R.string.pay_foundation_suspension_points));
        }
    }

    /**
     * 贷记卡、有限制的借记卡获取验证码
     *
     * @param callback     回调
     * @param orderModel   PayOrderModel
     * @param itemInfo     CreditCardViewPageModel
     * @param lastViewItem CreditCardViewItemModel
     * @param payCardOpt   卡操作类型
     * @param viewPageType PhoneVerifyCodeResultModel
     */
    public static void sendGetVerifyCodeService(PaySOTPCallback<SendVerificationCodeResponse> callback, PayOrderModel orderModel, CreditCardViewPageModel itemInfo, CreditCardViewItemModel lastViewItem, PayCardOperateEnum payCardOpt, PhoneVerifyCodeResultModel viewPageType) {
        if (ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 2) != null) {
            ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 2).accessFunc(2, new Object[]{callback, orderModel, itemInfo, lastViewItem, payCardOpt, viewPageType}, null);
            return;
        }
        // This overload passes true to getInstance, and the debit overload below passes false; the
        // request is built and then sent in one chain. orderModel must be non-null because its
        // payToken is read here.
        GetVerificationCodeRequest.getInstance(viewPageType, true)
                .buildRequestToBank(orderModel, itemInfo, lastViewItem, payCardOpt, orderModel.payToken)
                .sendVerificationCodeService(callback);
    }

    /**
     * 借记卡获取验证码
     *
     * @param callff                     SOTP 返回
     * @param orderModel                 订单信息
     * @param bankCardPageModel          BankCardPageModel
     * @param bindCardInformationModel   BindCardInformationModel
     * @param phoneVerifyCodeResultModel PhoneVerifyCodeResultModel
     */
    public static void sendGetVerifyCodeService(PaySOTPCallback<SendVerificationCodeResponse> callff, PayOrderModel orderModel,
                                                BankCardPageModel bankCardPageModel, BindCardInformationModel bindCardInformationModel,
                                                PhoneVerifyCodeResultModel phoneVerifyCodeResultModel) {
        if (ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 3) != null) {
            ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 3).accessFunc(3, new Object[]{callff, orderModel, bankCardPageModel, bindCardInformationModel, phoneVerifyCodeResultModel}, null);
            return;
        }
        // This uses the same build-then-send chain as the overload above, but with false and with
        // the bank-card page model and bind-card information instead of the credit-card view
        // models; orderModel is likewise read for payToken.
        GetVerificationCodeRequest.getInstance(phoneVerifyCodeResultModel, false)
                .buildRequestToBank(orderModel, bankCardPageModel, bindCardInformationModel, orderModel.payToken)
                .sendVerificationCodeService(callff);
    }

    public static void sendGetAccountInfoService(CtripPayBaseActivity activity, PaySOTPCallback callBack, LogTraceViewModel traceModel, CtripPaymentDeviceInfosModel paymentDeviceInfosModel, PayAccountInfoModel payAccountInfoModel, PayOrderCommModel orderCommModel) {
        if (ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 4) != null) {
            ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 4).accessFunc(4, new Object[]{activity, callBack, traceModel, paymentDeviceInfosModel, payAccountInfoModel, orderCommModel}, null);
            return;
        }
        // Forwards to the overload below with isShowDialog set to true, keeping every other
        // argument as given.
        sendGetAccountInfoService(activity, callBack, traceModel, paymentDeviceInfosModel, payAccountInfoModel, true, orderCommModel);
    }

    /**
     * stc获取账户信息
     *
     * @param activity                CtripPayBaseActivity
     * @param callBack                PaySOTPCallback
     * @param traceModel              LogTraceViewModel
     * @param paymentDeviceInfosModel CtripPaymentDeviceInfosModel
     */
    public static void sendGetAccountInfoService(CtripPayBaseActivity activity, PaySOTPCallback callBack, LogTraceViewModel traceModel,
                                                 CtripPaymentDeviceInfosModel paymentDeviceInfosModel, PayAccountInfoModel payAccountInfoModel,
                                                 boolean isShowDialog, PayOrderCommModel orderCommModel) {
        if (ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 5) != null) {
            ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 5).accessFunc(5, new Object[]{activity, callBack, traceModel, paymentDeviceInfosModel, payAccountInfoModel, isShowDialog ? (byte) 1 : (byte) 0, orderCommModel}, null);
            return;
        }
        // Returns silently on a null activity, callback, trace model or device info.
        // payAccountInfoModel and orderCommModel are passed through unchecked, and activity is
        // only checked, not forwarded.
        if (activity == null || callBack == null || traceModel == null || paymentDeviceInfosModel == null) return;
        PayBusinessSOTPClient.INSTANCE.sendGetAccountInfo(traceModel, paymentDeviceInfosModel, payAccountInfoModel, isShowDialog, callBack, null, orderCommModel);
    }

    public static void sendQueryAgreementInfo(CtripServiceFragment fragment, int creditType, long clientID, int cardInfoId, String cardToken,
                                              boolean isUseDefaultFragmentLoading, PayServerResult callback, PaySOTPCallback<QueryAgreementInfoResponse> payCallback, String agreementNo) {
        if (ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 6) != null) {
            ASMUtils.getInterface("fd7447cc1e187773ddc1056a1ea734fa", 6).accessFunc(6, new Object[]{fragment, creditType, clientID, cardInfoId, cardToken, isUseDefaultFragmentLoading ? (byte) 1 : (byte) 0, callback, payCallback, agreementNo}, null);
            return;
        }
        // A null fragment or an empty card token ends the call before any request, and neither
        // callback nor payCallback is told.
        if (null == fragment||TextUtils.isEmpty(cardToken)) {
            return;
        }
        FragmentManager fragmentManager = null;
        String loadingTitle = "";
        // Without default loading, an empty title and a null fragment manager are passed on
        // instead.
        if (isUseDefaultFragmentLoading) {
            loadingTitle = PayResourcesUtilKt.getString(R.string.pay_loading_default_text)
                    + PayResourcesUtilKt.getString(R.string.pay_foundation_suspension_points);
            // This is the fragment's own getFragmentManager, not its child manager.
            fragmentManager = fragment.getFragmentManager();
        }
        // payCallback is wrapped rather than passed directly, so that a reply with a non-zero
        // resultCode reaches it as a failure; callback is passed through unchanged. payCallback
        // must be non-null once a reply arrives.
        PayBusinessSOTPClient.INSTANCE.queryAgreementInfo(creditType, clientID, cardInfoId, cardToken,agreementNo, callback,
                fragmentManager,
                new PaySOTPCallback<QueryAgreementInfoResponse>() {
                    @Override
                    public void onSucceed(@NotNull QueryAgreementInfoResponse queryAgreementInfoResponse) {
                        // The wrapper's own methods can also be replaced; the anonymous instance
                        // is passed as the receiver.
                        if (ASMUtils.getInterface("34b0fb82e58c46b65e2c34ae0f798572", 1) != null) {
                            ASMUtils.getInterface("34b0fb82e58c46b65e2c34ae0f798572", 1).accessFunc(1, new Object[]{queryAgreementInfoResponse}, this);
                            return;
                        }
                        // Only resultCode 0 counts as success; e.g. a reply with resultCode 1
                        // reaches payCallback.onFailed with null, and the response itself is not
                        // passed on.
                        if (queryAgreementInfoResponse.resultCode == 0) {
                            payCallback.onSucceed(queryAgreementInfoResponse);
                        } else {
                            payCallback.onFailed(null);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SOTPClient.SOTPError error) {
                        if (ASMUtils.getInterface("34b0fb82e58c46b65e2c34ae0f798572", 2) != null) {
                            ASMUtils.getInterface("34b0fb82e58c46b65e2c34ae0f798572", 2).accessFunc(2, new Object[]{error}, this);
                            return;
                        }
                        // The SOTP error is dropped and null is passed, so payCallback cannot tell
                        // a transport failure from a non-zero resultCode.
                        payCallback.onFailed(null);
                    }
                },
                loadingTitle,
                null);
    }
}
