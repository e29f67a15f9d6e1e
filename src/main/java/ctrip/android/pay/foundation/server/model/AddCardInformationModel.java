package ctrip.android.pay.foundation.server.model;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.business.ViewModel;

public class AddCardInformationModel extends ViewModel {
    public String cardHolder = "";
    public String cardNumber = "";
    public int cardTypeID;
    public int cardTypeMain;
    public String cVV2 = "";
    public String expireDate = "";
    public String iDCardNumber = "";
    public int iDCardType;
    public boolean isLast4Pay;
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    public String verifyCode = "";
    public String referenceID = "";
    public String mobilephone = "";
}
