/*
 * Builds and sends the sign-contract request for a third-party quick-pay agreement, and the same
 * request serves both to start signing and to query its outcome. Callers reach one shared instance
 * through getInstance. sendThirdSignOrQuery copies the order id, business type and brand id from
 * the model into a PaymentSignContractRequest and logs a trace. It then hands the request to an
 * SOTPCreator chain with two callbacks: an internal sub-thread callback that only logs, and the
 * caller's main-thread callback, which gets the response to act on.
 */
package ctrip.android.pay.light;

import androidx.fragment.app.FragmentManager;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.foundation.server.creator.SOTPCreator;
import ctrip.android.pay.foundation.server.service.PaymentSignContractRequest;
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.RequestUtils;
import ctrip.business.comm.SOTPClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 轻量级支付的请求发送器
 */
public class LightPaySender {
    /**
     * The constructor is private, so the only instance made here is the one in Holder.
     */
    private LightPaySender() {

    }

    public static LightPaySender getInstance() {

        // If ASMUtils returns an interface for this key and index 1, the object it returns is used
        // in place of the holder instance.
        if (ASMUtils.getInterface("34104925379ad2043aee093e178a119a", 1) != null) {
            return (LightPaySender) ASMUtils.getInterface("34104925379ad2043aee093e178a119a", 1).accessFunc(1, new Object[0], null);
        }
        return Holder.INSTANCE;
    }

    /**
     * INSTANCE is built when Holder is first loaded, on the first call that reaches the holder
     * return, and JVM class initialization runs that once.
     */
    private static class Holder {

        private static final LightPaySender INSTANCE = new LightPaySender();
    }


    /**
     * 发送 快捷协议的 第三方验签/查询
     */

    public void sendThirdSignOrQuery(final PayAgreementSignedModel model,
                                     FragmentManager fragmentManager,
                                     PaySOTPCallback<PaymentSignContractResponse> mainThreadCallBack, String loadingText) {


        // If ASMUtils returns an interface for index 2, the call and all four arguments go to it
        // and nothing below runs.
        if (ASMUtils.getInterface("34104925379ad2043aee093e178a119a", 2) != null) {
            ASMUtils.getInterface("34104925379ad2043aee093e178a119a", 2).accessFunc(2, new Object[]{model, fragmentManager, mainThreadCallBack, loadingText}, this);
            return;
        }
        // A null model sends nothing, so mainThreadCallBack is never called and no loading is
        // shown.
        if (model == null) {
            return;
        }
        // Concatenating with an empty string turns orderId and busType into text for the trace
        // fields.
        PayUbtLogUtilKt.payLogTrace("o_pay_sendAgreementSigned_request", model.orderId + "", "", model.busType + "", "", "");

        PaymentSignContractRequest request = new PaymentSignContractRequest();
        request.serviceVersion = RequestUtils.getServiceVersion();
        request.platform = 2;
        request.businessEType = model.busType;
        request.brandId = model.brandId;
        request.orderID = model.orderId;

        // This callback only logs. Deciding on the result code is left entirely to
        // mainThreadCallBack.
        PaySOTPCallback <PaymentSignContractResponse> subThreadCallback = new PaySOTPCallback <PaymentSignContractResponse>() {
            @Override
            public void onSucceed(@NotNull PaymentSignContractResponse response) {
                if (ASMUtils.getInterface("f96ae37c023878f3c01fd8c2adbd87ef", 1) != null) {
                    ASMUtils.getInterface("f96ae37c023878f3c01fd8c2adbd87ef", 1).accessFunc(1, new Object[]{response}, this);
                    return;
                }
                //status 0 执行成功 1 执行失败 19 待验证
                if (!Env.isProductEnv()) {
                    // The file log is written only outside the production environment.
                    PayFileLogUtilKt.payFileWritePaymentLog("31003301，服务结果是：bussinessSuccess");
                }
                PayUbtLogUtilKt.payLogTrace("o_pay_sendAgreementSigned_zero_response", model.orderId + "", "", model.busType + "", "", "");
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                if (ASMUtils.getInterface("f96ae37c023878f3c01fd8c2adbd87ef", 2) != null) {
                    ASMUtils.getInterface("f96ae37c023878f3c01fd8c2adbd87ef", 2).accessFunc(2, new Object[]{error}, this);
                    return;
                }
                PayUbtLogUtilKt.payLogTrace("o_pay_sendAgreementSigned_nozero_response", model.orderId + "", "", model.busType + "", "", "");
                // A null error is logged as the literal text "error is null" so the message is
                // never built from a null field.
                PayFileLogUtilKt.payFileWritePaymentLog("31003301，服务结果是：bussinessFail；error.errorInfo：" + (error == null ? "error is null" : error.errorInfo));
            }
        };

        // The loading view is shown on fragmentManager with loadingText, and cancelOtherSession is
        // given this method's name as its tag before create(false) builds the session and send
        // dispatches it.
        SOTPCreator.Companion.getInstance(PaymentSignContractResponse.class).setRequestBean(request)
                .setSubThreadCallBack(subThreadCallback).setShowDefaultLoading(fragmentManager)
                .setMainThreadCallBack(mainThreadCallBack).setLoadingText(loadingText)
                .cancelOtherSession("sendThirdSignOrQuery").create(false).send();
    }
}
