package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.business.ViewModel;

public class CardTableModel extends ViewModel {
    public int DataSort;
    public int CategoryBitmap;
    public String ItemName = "";
    public String ItemFirstLetterPY = "";
    public boolean isCardOrganization;
    public PriceType maxPayLimitAmount;
    public String cardNum = "";
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    public String supportedDiscountKeys = "";
    public int cardTypeId;
    public PointInfoViewModel pointInfo;
    public long mCardNoRefID;
    public int origCardInfoId;
    public int cardInfoId;
}
