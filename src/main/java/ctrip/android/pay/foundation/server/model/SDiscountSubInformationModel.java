package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class SDiscountSubInformationModel extends ViewModel {
    public String discountKey = "";
}
