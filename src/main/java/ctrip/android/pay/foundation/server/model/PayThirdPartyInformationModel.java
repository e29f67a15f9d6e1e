package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class PayThirdPartyInformationModel extends ViewModel {
    public int thirdTypeID;
    public PriceType thirdAmount = new PriceType();
    public String paymentWayID = "";
    public int thirdSubTypeID;
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public String couponId = "";
    public int chargeMode;
    public String extendJson = "";
    public String sigurature = "";
    public int type;
    public String referenceNo = "";
}
