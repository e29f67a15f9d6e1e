package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class PayOrderInformationModel extends ViewModel {
    public String currency = "";
    public PriceType orderAmount = new PriceType();
    public long orderID;
    public long orderIDExtend;
    public String orderDesc = "";
    public String externalNo = "";
    public String recallType = "";
    public boolean autoApplyBill;
    public String paymentNotify = "";
}
