package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

public class CreditCardViewPageModel extends ViewModel {
}
