/*
 * Bundles the passport details used to verify a gift card user with a private finger-pay flag that
 * is read and set through its accessors.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class GiftCardUserVerifyModel extends ViewModel {
    public PassPortModel passportInformationModel = new PassPortModel();
    private boolean useFingerPay;

    public boolean isUseFingerPay() {
        return useFingerPay;
    }

    public void setUseFingerPay(boolean useFingerPay) {
        this.useFingerPay = useFingerPay;
    }
}
