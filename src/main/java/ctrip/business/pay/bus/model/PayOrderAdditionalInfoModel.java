package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class PayOrderAdditionalInfoModel extends ViewModel {
}
