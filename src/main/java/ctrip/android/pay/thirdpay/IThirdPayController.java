package ctrip.android.pay.thirdpay;

import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;

/**
 * A standalone third-party pay, run on the pay activity ThirdPayHelper.startThirdPayActivity opens.
 */
public interface IThirdPayController {
    void execute(CtripPayBaseActivity activity);
}
