/*
 * Runs third-party agreement signing from start to finish and reports one integer code to the
 * business callback. startAgreementSigned checks the model, then starts a pay activity with this
 * controller. execute receives the hosting activity and sends the sign request. A
 * pending-verification reply opens PayAgreementSignedActivity, which reports back through
 * onSuccess or onUnknown, and onUnknown sends the same request again as a query. Failures open a
 * retry dialog: its retry button resends or requeries, and its other button reports code 1. callBu
 * finishes and clears the hosting activity, and server replies that arrive after that are dropped.
 */
package ctrip.android.pay.light.sign;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.common.callback.IPayAgreementSignedCallback;
import ctrip.android.pay.business.common.model.PayAgreementSignedModel;
import ctrip.android.pay.foundation.controller.IExecuteController;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.ActivityUtils;
import ctrip.android.pay.light.R;
import ctrip.android.pay.light.common.callback.IAgreementSignedResult;
import ctrip.android.pay.light.common.util.LightPayUtils;
import ctrip.android.pay.light.common.util.RequestHandler;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SOTPClient;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.ubt.CtripActionLogUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 第三方协议签署总入口
 *
 * @see PayAgreementSignedController#startAgreementSigned
 */
public class PayAgreementSignedController implements IExecuteController, IAgreementSignedResult {

    /**
     * Validation codes from checkParam; preCheck puts them in the toast text, for example
     * "(Pay3000)".
     */
    private static final int PARAM_ERROR = 3000;
    private static final int BRANDID_ERROR = 3001;
    private static final int BUSTYPE_ERROR = 3002;
    /**
     * Set by the constructor, replaced in execute, and cleared by callBu. Server callbacks treat
     * null as "already reported".
     */
    private CtripBaseActivity mCtripBaseActivity = null;
    private PayAgreementSignedModel mPayAgreementSignedModel = null;
    private IPayAgreementSignedCallback mPayAgreementSignedCallback = null;


    public PayAgreementSignedController(CtripBaseActivity ctripBaseActivity, PayAgreementSignedModel payAgreementSignedModel, IPayAgreementSignedCallback payAgreementSignedCallback) {
        this.mCtripBaseActivity = ctripBaseActivity;
        this.mPayAgreementSignedModel = payAgreementSignedModel;
        this.mPayAgreementSignedCallback = payAgreementSignedCallback;
    }

    /**
     * The activity given here replaces the constructor's, because dialogs, string lookups and
     * finishing all use it from now on.
     */
    @Override
    public void execute(CtripBaseActivity ctripBaseActivity) {

        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 1) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 1).accessFunc(1, new Object[]{ctripBaseActivity}, this);
            return;
        }
        this.mCtripBaseActivity = ctripBaseActivity;
        sendAgreementSigned();
    }


    public void startAgreementSigned() {
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 2) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 2).accessFunc(2, new Object[0], this);
            return;
        }

        // On a failed check the message is shown as a toast and the controller returns without
        // starting an activity or calling the business callback.
        try {
            preCheck();
        } catch (CtripPayException e) {
            CommonUtil.showToast(e.getMessage());
            return;
        }
        // This controller is passed along with the start call, so it stays the object that
        // receives later calls.
        ActivityUtils.startCtripPayActivity2(mCtripBaseActivity, this);

    }

    private void preCheck() throws CtripPayException {
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 3) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 3).accessFunc(3, new Object[0], this);
            return;
        }
        // Any non-zero code becomes the exception message. For a model with an empty brandId this
        // reads "系统繁忙,请稍后重试(Pay3001)".
        int result = checkParam();
        if (result != 0) {
            throw new CtripPayException("系统繁忙,请稍后重试(Pay" + result + ")");
        }

    }

    /**
     * Checks run in order and the first failure wins; a busType of 0 counts as missing.
     */
    private int checkParam() {
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 4) != null) {
            return (int) ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 4).accessFunc(4, new Object[0], this);
        }
        if (mPayAgreementSignedModel == null) {
            return PARAM_ERROR;
        }
        if (TextUtils.isEmpty(mPayAgreementSignedModel.brandId)) {
            return BRANDID_ERROR;
        }
        if (mPayAgreementSignedModel.busType == 0) {
            return BUSTYPE_ERROR;
        }
        return 0;
    }


    private void sendAgreementSigned() {

        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 5) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 5).accessFunc(5, new Object[0], this);
            return;
        }
        // The handler given to isSupportAlipaySign reports code 4 when it is called. When support
        // is false, no request is sent from here.
        boolean isSupportAlipaySign = LightPayUtils.isSupportAlipaySign(mCtripBaseActivity, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (ASMUtils.getInterface("b4e34324de818319bd0d181ea610cc04", 1) != null) {
                    ASMUtils.getInterface("b4e34324de818319bd0d181ea610cc04", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                callBu(4);
            }
        });
        if (isSupportAlipaySign) {
            // The reply to this first sign request is read by getMainThreadCallBack.
            RequestHandler.sendThirdSignOrQuery(mCtripBaseActivity, mPayAgreementSignedModel
                    , getMainThreadCallBack());
        }
    }

    /**
     * Reads the reply to the initial sign request; the query reply is read differently in
     * queryAgreementSigned.
     */
    @NonNull
    private PaySOTPCallback <PaymentSignContractResponse> getMainThreadCallBack() {
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 6) != null) {
            return (PaySOTPCallback <PaymentSignContractResponse>) ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 6).accessFunc(6, new Object[0], this);
        }
        return new PaySOTPCallback <PaymentSignContractResponse>() {
            @Override
            public void onSucceed(@NotNull PaymentSignContractResponse response) {
                if (ASMUtils.getInterface("4b51a2c0ca26f29cfbe8c220b44741ad", 1) != null) {
                    ASMUtils.getInterface("4b51a2c0ca26f29cfbe8c220b44741ad", 1).accessFunc(1, new Object[]{response}, this);
                    return;
                }

                // A null activity means callBu has already run, so a late reply is ignored.
                if (mCtripBaseActivity == null) {
                    return;
                }
                //status 0 执行成功 1 执行失败 19 待验证
                switch (response.result) {
                    case 0://执行成功
                        // Signed straight away, with no third-party step: code 2, unlike code 0
                        // after the third-party step.
                        callBu(2);
                        return;
                    case 1:////执行失败
                        signFail(response.resultMessage);
                        return;
                    case 19://待验证 拉起第三方签约页面，返回后进入查询逻辑
                        // Passes this controller as the listener, so the activity's outcome comes
                        // back to onSuccess or onUnknown. break and return have the same effect
                        // here.
                        LightPayUtils.startPayAgreementSignedActivity(mCtripBaseActivity, response.thirdPaySigurature
                                , PayAgreementSignedController.this);
                        break;
                    default:
                        // Any result other than 0, 1 or 19 reports code 1.
                        callBu(1);
                        return;
                }
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                if (ASMUtils.getInterface("4b51a2c0ca26f29cfbe8c220b44741ad", 2) != null) {
                    ASMUtils.getInterface("4b51a2c0ca26f29cfbe8c220b44741ad", 2).accessFunc(2, new Object[]{error}, this);
                    return;
                }

                // Logs the error code, then offers a retry that resends the whole sign request.
                CtripActionLogUtil.logTrace("o_pay_send_signed_fail", error.errorCode);
                retryDialog(mCtripBaseActivity.getString(R.string.pay_foundation_network_error)
                        , new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                if (ASMUtils.getInterface("a76388f35e7eae811f1f1fe24d95f9e6", 1) != null) {
                                    ASMUtils.getInterface("a76388f35e7eae811f1f1fe24d95f9e6", 1).accessFunc(1, new Object[0], this);
                                    return;
                                }
                                sendAgreementSigned();
                            }
                        });
            }
        };
    }

    /**
     * Sends the same request as the sign step but reads the reply as a query: 0 reports code 0 and
     * a reply still pending (19) reports code 3 instead of reopening the third party.
     */
    private void queryAgreementSigned() {
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 7) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 7).accessFunc(7, new Object[0], this);
            return;
        }
        RequestHandler.sendThirdSignOrQuery(mCtripBaseActivity, mPayAgreementSignedModel, new PaySOTPCallback <PaymentSignContractResponse>() {
            @Override
            public void onSucceed(@NotNull PaymentSignContractResponse response) {
                if (mCtripBaseActivity == null) {
                    return;
                }
                //status 0 执行成功 1 执行失败 19 待验证
                switch (response.result) {
                    case 0://执行成功
                        callBu(0);
                        return;
                    case 1://执行失败
                        signFail(response.resultMessage);
                        return;
                    case 19://还是待验证
                        callBu(3);
                        return;
                    default:
                        callBu(1);
                        return;
                }
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                // Retrying here queries again and does not resend the sign request.
                CtripActionLogUtil.logTrace("o_pay_query_signed_fail", error.errorCode);
                retryDialog(mCtripBaseActivity.getString(R.string.pay_foundation_network_error)
                        , new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                queryAgreementSigned();
                            }
                        });
            }
        });
    }

    /**
     * 第三方页面 成功
     */
    @Override
    public void onSuccess() {
        // Reports code 0 directly and trusts the return Uri without querying the server.
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 8) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 8).accessFunc(8, new Object[0], this);
            return;
        }
        callBu(0);
    }

    /**
     * 第三方页面 取消/失败
     */
    @Override
    public void onUnknown() {

        // An unclear third-party return is settled by asking the server.
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 9) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 9).accessFunc(9, new Object[0], this);
            return;
        }
        queryAgreementSigned();
    }

    /**
     * 签署失败
     */
    private void signFail(String errMessage) {

        // Shows the server's message, and retry starts over from the sign request.
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 10) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 10).accessFunc(10, new Object[]{errMessage}, this);
            return;
        }
        retryDialog(errMessage, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (ASMUtils.getInterface("a94753b15049731125a1df5c90176b0f", 1) != null) {
                    ASMUtils.getInterface("a94753b15049731125a1df5c90176b0f", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                sendAgreementSigned();
            }
        });
    }

    /**
     * The retry handler is supplied by the caller; the dialog's other button always reports code
     * 1.
     */
    private void retryDialog(String errMessage, CtripDialogHandleEvent retryEvent) {
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 11) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 11).accessFunc(11, new Object[]{errMessage, retryEvent}, this);
            return;
        }
        LightPayUtils.queryThirdPayFailedDialog(mCtripBaseActivity, errMessage, retryEvent, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (ASMUtils.getInterface("17186413aaf4edc917894a4d4cc151df", 1) != null) {
                    ASMUtils.getInterface("17186413aaf4edc917894a4d4cc151df", 1).accessFunc(1, new Object[0], this);
                    return;
                }
                callBu(1);
            }
        });
    }

    /**
     * 回调 业务方
     */
    private void callBu(int code) {

        // The activity is finished and cleared before the business callback runs. This nulling is
        // what makes later server replies be ignored.
        if (ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 12) != null) {
            ASMUtils.getInterface("c92677e1d6d2dc4d87828540ebea203d", 12).accessFunc(12, new Object[]{code}, this);
            return;
        }
        if (mCtripBaseActivity != null) {
            mCtripBaseActivity.finishCurrentActivity();
            mCtripBaseActivity = null;
        }
        if (mPayAgreementSignedCallback != null) {
            mPayAgreementSignedCallback.onResult(code);
        }
    }

    /**
     * 查询签署结果，按结果回调业务方
     */
    private class QueryAgreementSignedServerInterface extends CtripServerInterfaceNormal {

        /**
         * Holds the result this handler reads when the server answers, mapping 0, 1 and 19 the
         * same way as queryAgreementSigned.
         */
        PayAgreementSignedResultModel resultModel = null;

        public QueryAgreementSignedServerInterface(PayAgreementSignedResultModel resultModel) {
            this.resultModel = resultModel;
        }

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean isCache) {

            if (ASMUtils.getInterface("bc379f8c2a36fbcffdff6c57501931a8", 1) != null) {
                // isCache is passed as a Byte of 1 or 0 so it can travel in the Object array.
                ASMUtils.getInterface("bc379f8c2a36fbcffdff6c57501931a8", 1).accessFunc(1, new Object[]{tag, responseModel, new Byte(isCache ? (byte) 1 : (byte) 0)}, this);
                return;
            }
            if (mCtripBaseActivity != null && resultModel != null) {

                //status 0 执行成功 1 执行失败 19 待验证
                switch (resultModel.result) {
                    case 0://执行成功
                        callBu(0);
                        return;
                    case 1:////执行失败
                        signFail(this.resultModel.resultMsg);
                        return;
                    default:
                        callBu(1);
                        return;
                    // Case 19 sits after default but is still matched, because a switch picks the
                    // case by value and not by the order the cases are written in.
                    case 19://还是待验证

                        callBu(3);
                        break;
                }
            }
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean isCache) {
            if (ASMUtils.getInterface("bc379f8c2a36fbcffdff6c57501931a8", 2) != null) {
                ASMUtils.getInterface("bc379f8c2a36fbcffdff6c57501931a8", 2).accessFunc(2, new Object[]{tag, responseModel, new Byte(isCache ? (byte) 1 : (byte) 0)}, this);
                return;
            }
            // Logs the response's error code, then offers a retry that runs the query again.
            CtripActionLogUtil.logTrace("o_pay_query_signed_fail", responseModel.getErrorCode());
            retryDialog(mCtripBaseActivity.getString(R.string.pay_foundation_network_error), new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    if (ASMUtils.getInterface("3efa69e5415b9fdaacc1b0ff5d9c0eca", 1) != null) {
                        ASMUtils.getInterface("3efa69e5415b9fdaacc1b0ff5d9c0eca", 1).accessFunc(1, new Object[0], this);
                        return;
                    }
                    queryAgreementSigned();
                }
            });
        }
    }
}
