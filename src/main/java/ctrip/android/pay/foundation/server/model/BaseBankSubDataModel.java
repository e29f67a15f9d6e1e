package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class BaseBankSubDataModel extends ViewModel {
    public String subDataID = "";
    public int creditCardBankID;
    public String channelCode = "";
}
