package ctrip.android.pay.business.common.model;

import ctrip.business.ViewModel;

public class PayAccountInfoModel extends ViewModel {
    public boolean hasOpenFingerPay;
}
