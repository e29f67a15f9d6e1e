package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class ThirdPartyInformationModel extends ViewModel {
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public String paymentWayID = "";
    public String thirdTypeCode = "";
    public int thirdTypeID;
    public int chargeMode;
}
