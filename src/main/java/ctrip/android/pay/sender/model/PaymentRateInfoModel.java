package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;

public class PaymentRateInfoModel extends ViewModel {
}
