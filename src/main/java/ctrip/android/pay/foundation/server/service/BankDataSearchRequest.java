package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class BankDataSearchRequest extends CtripBusinessBean {
    public int dataType;
    public int dataVersion;

    public BankDataSearchRequest() {
        serviceCode = "31000501";
    }
}
