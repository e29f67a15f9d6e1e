package ctrip.android.pay.thirdpay.check;

import android.text.TextUtils;

import ctrip.android.pay.thirdpay.ThirdPayHelper;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;

/**
 * The order of a third-party pay must name its request and order, an amount above zero and the
 * app (payType 1 WeChat, 2 Alipay).
 */
public class ParamsErrorCheck implements IErrorCheck {
    private final ThirdPaymentVO paymentInfo;

    public ParamsErrorCheck(ThirdPaymentVO paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public boolean checkIsError() {
        return TextUtils.isEmpty(paymentInfo.requestID) || paymentInfo.orderId <= 0 || paymentInfo.orderAmount <= 0
                || (paymentInfo.payType != 1 && paymentInfo.payType != 2);
    }

    @Override
    public void handleError() {
        ThirdPayHelper.toastSysError("6001");
    }
}
