package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class CardInformationModel extends ViewModel {
    public int cardType;
    public String cardTypeID = "";
}
