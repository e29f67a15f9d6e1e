package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class PDiscountInformationModel extends ViewModel {
    public String extend = "";

    public int discountType;
    public long discountAmount;
    public String discountTitle = "";
    public long availableMinAmount;
    public String discountKey = "";
    public int discountStatus;
    public String supportBrands = "";
    public String discountLevel = "";
}
