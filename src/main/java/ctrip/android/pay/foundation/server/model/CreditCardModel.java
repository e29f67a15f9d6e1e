package ctrip.android.pay.foundation.server.model;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class CreditCardModel extends ViewModel {
    public int cardInfoID;
    public int cardTypeID;
    public int subCardTypeID;
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    public int cardStatusMap;
    public PriceType maxPayLimitAmount = new PriceType();
    public String brandID = "";
    public String cardNo = "";
}
