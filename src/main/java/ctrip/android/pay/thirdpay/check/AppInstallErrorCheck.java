package ctrip.android.pay.thirdpay.check;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;

/**
 * A WeChat pay needs the WeChat app on the phone (Alipay pays without its app, in its pay page).
 */
public class AppInstallErrorCheck implements IErrorCheck {
    private final boolean isWeChatPay;

    public AppInstallErrorCheck(boolean isWeChatPay) {
        this.isWeChatPay = isWeChatPay;
    }

    @Override
    public boolean checkIsError() {
        return isWeChatPay && !ThirdPayUtilsKt.isWXpayInstalled();
    }

    @Override
    public void handleError() {
        CommonUtil.showToast("未安装微信");
    }
}
