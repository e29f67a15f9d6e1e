package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.AccountInfoModel;
import ctrip.business.CtripBusinessBean;

public class GetAccountInfoResponse extends CtripBusinessBean {
    public int result;
    public AccountInfoModel accountInfoModel;
    public String payToken = "";
    public String resultMessage = "";
}
