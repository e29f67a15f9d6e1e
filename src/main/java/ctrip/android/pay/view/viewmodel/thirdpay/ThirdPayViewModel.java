package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.business.ViewModel;

public class ThirdPayViewModel extends ViewModel {
    public int tag;
    public int payType;
}
