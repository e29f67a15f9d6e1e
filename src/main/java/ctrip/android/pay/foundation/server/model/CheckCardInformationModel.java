package ctrip.android.pay.foundation.server.model;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.business.ViewModel;

public class CheckCardInformationModel extends ViewModel {
    public int cardTypeID;
    public int cardTypeMain;
    public String cVV2 = "";
    public String expireDate = "";
    public String last4Code = "";
    public String cardNumFirstAndLast = "";
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    public String verifyCode = "";
    public String referenceID = "";
    public String mobilephone = "";
    public int cardInfoId;
    public String iDCardNumber = "";
    public int iDCardType;
    public String cardHolder = "";
    public long cardNoRefID;
    public String cardNumber = "";
}
