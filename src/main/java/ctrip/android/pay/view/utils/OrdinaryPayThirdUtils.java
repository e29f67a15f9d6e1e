package ctrip.android.pay.view.utils;

import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;

/**
 * Third-party pay in the ordinary pay flow.
 */
public class OrdinaryPayThirdUtils {

    /**
     * The pay-type bits of the third-party ways (as PayUtil's and CostAmount's pay button names them):
     * Alipay 4, WeChat 8, Baidu Wallet 256, QQ Wallet 1024, Samsung Pay 2048, CCB 8192, WeChat
     * help-pay 16384, QuickPass 32768, Mi Pay 65536, Huawei Pay 131072.
     */
    private static final int THIRD_PAY_TYPES = 4 | 8 | 256 | 1024 | 2048 | 8192 | 16384 | 32768 | 65536 | 131072;

    /** Whether the selected pay-type bitmask holds a third-party way. */
    public static boolean isThirdPay(int payType) {
        return (payType & THIRD_PAY_TYPES) != 0;
    }

    /** Whether the selected pay types hold Alipay (BasicPayTypeEnum.Third, bit 4). */
    public static boolean isContainsAliPay(int selectPayType) {
        return PaymentType.containPayType(selectPayType, BasicPayTypeEnum.Third.getValue());
    }

    /**
     * The pay-type bit of a third-party way by its brand (the brands PaymentUtil names, the way ids
     * PaymentSubmitServiceOperator counts under each bit); 0 for a brand the app does not know.
     */
    public static int payTypeOfBrand(String brandId) {
        if ("EB_MobileAlipay".equalsIgnoreCase(brandId) || "OGP_Alipay".equalsIgnoreCase(brandId)) {
            return 4;
        } else if ("WechatScanCode".equalsIgnoreCase(brandId) || "OGP_WechatScanCode".equalsIgnoreCase(brandId)) {
            return 8;
        } else if ("BDPAY".equalsIgnoreCase(brandId)) {
            return 256;
        } else if ("QQPAY".equalsIgnoreCase(brandId)) {
            return 1024;
        } else if ("SXPAY".equalsIgnoreCase(brandId)) {
            return 2048;
        } else if ("EB_CCB".equalsIgnoreCase(brandId)) {
            return 8192;
        } else if ("QuickPass".equalsIgnoreCase(brandId)) {
            return 32768;
        } else if ("MiPay".equalsIgnoreCase(brandId)) {
            return 65536;
        } else if ("HuaweiPay".equalsIgnoreCase(brandId)) {
            return 131072;
        }
        return 0;
    }

    /** Whether the Alipay withholding contract has been offered already (pay settings, "alipay_sign_contract_showed"). */
    public static boolean isShowedAliPaySignContract() {
        return CtripPayInit.INSTANCE.getApplication()
                .getSharedPreferences("ctrip_payment_setting", 0)
                .getBoolean("alipay_sign_contract_showed", false);
    }
}
