package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class UsedCardSecondCardInfoModel extends ViewModel {
    public String iDCardType = "";
    public int flag;
    public int cardInfoId;
    public int cardStatusMap;
}
