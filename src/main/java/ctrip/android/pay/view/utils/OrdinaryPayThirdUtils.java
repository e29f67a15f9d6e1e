package ctrip.android.pay.view.utils;

import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;

/**
 * Third-party pay in the ordinary pay flow.
 */
public class OrdinaryPayThirdUtils {

    /** Whether the selected pay-type bitmask holds third-party pay (BasicPayTypeEnum.Third). */
    public static boolean isThirdPay(int payType) {
        return PaymentType.containPayType(payType, BasicPayTypeEnum.Third.getValue());
    }

    /** Whether the selected pay types can hold Alipay: third-party pay is among them. */
    public static boolean isContainsAliPay(int selectPayType) {
        return isThirdPay(selectPayType);
    }

    /** Whether the Alipay withholding contract has been offered already (pay settings, "alipay_sign_contract_showed"). */
    public static boolean isShowedAliPaySignContract() {
        return CtripPayInit.INSTANCE.getApplication()
                .getSharedPreferences("ctrip_payment_setting", 0)
                .getBoolean("alipay_sign_contract_showed", false);
    }
}
