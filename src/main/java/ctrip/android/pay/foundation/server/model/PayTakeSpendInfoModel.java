/*
 * Pairs a private take-spend finger-pay flag, changed only through its getter and setter, with
 * take-spend touch-pay info that starts non-null.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class PayTakeSpendInfoModel extends ViewModel {
    private boolean takeSpendUseFingerPay;
    public TouchPayInfoModel takeSpendTouchPayInfoModel = new TouchPayInfoModel();

    public boolean isTakeSpendUseFingerPay() {
        return takeSpendUseFingerPay;
    }

    public void setTakeSpendUseFingerPay(boolean takeSpendUseFingerPay) {
        this.takeSpendUseFingerPay = takeSpendUseFingerPay;
    }
}
