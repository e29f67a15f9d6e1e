package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

public class PayCardInputCtrlViewModel extends ViewModel {
    public int cardPolicySubBitMap;

    @Override
    public PayCardInputCtrlViewModel clone() {
        return (PayCardInputCtrlViewModel) super.clone();
    }
}
