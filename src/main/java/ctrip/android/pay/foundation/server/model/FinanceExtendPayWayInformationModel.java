package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class FinanceExtendPayWayInformationModel extends ViewModel {
    public String supportedDiscountKeys = "";

    public String overDraftText = "";
    public String brandId = "";
    public PriceType canUsedBalance = new PriceType();
    public int status;
    public int brandType;
    public String channelId = "";
    public int chargeMode;
    public String paymentWayID = "";
}
