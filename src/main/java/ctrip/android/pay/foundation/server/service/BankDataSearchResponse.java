package ctrip.android.pay.foundation.server.service;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.BaseBankInfoModel;
import ctrip.business.CtripBusinessBean;

public class BankDataSearchResponse extends CtripBusinessBean {
    public ArrayList<BaseBankInfoModel> bankList = new ArrayList<>();
}
