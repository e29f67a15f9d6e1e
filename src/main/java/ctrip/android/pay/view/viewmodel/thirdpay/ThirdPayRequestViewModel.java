package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.business.ViewModel;

public class ThirdPayRequestViewModel extends ViewModel {
}
