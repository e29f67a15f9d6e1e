package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.business.CtripBusinessBean;

public class UsedCardSecondResponse extends CtripBusinessBean {
    public String resultMessage = "";
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<>();
    public int resultCode;
}
