package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

public class PayResult extends ViewModel {
}
