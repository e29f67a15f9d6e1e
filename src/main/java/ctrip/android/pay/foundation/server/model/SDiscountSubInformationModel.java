package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class SDiscountSubInformationModel extends ViewModel {
    public long discountAmount;
    public String discountTitle = "";
    public int discountType;
    public String extend = "";

    public String discountKey = "";
}
