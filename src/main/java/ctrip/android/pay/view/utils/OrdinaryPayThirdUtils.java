package ctrip.android.pay.view.utils;

import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;

/**
 * Third-party pay in the ordinary pay flow.
 */
public class OrdinaryPayThirdUtils {

    /** Whether the selected pay-type bitmask holds third-party pay (BasicPayTypeEnum.Third). */
    public static boolean isThirdPay(int payType) {
        return PaymentType.containPayType(payType, BasicPayTypeEnum.Third.getValue());
    }
}
