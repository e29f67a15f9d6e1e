package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.business.CtripBusinessBean;

public class QueryCardInfoByCardNoRequest extends CtripBusinessBean {
    public String payToken = "";
    public long orderId;
    public String cardNumber = "";
    public String iDCardType = "";
    public String requestId = "";
    public PriceType cardAmount = new PriceType();
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();
}
