package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class PayListSearchResponse extends CtripBusinessBean {
    public int resultCode;
    public String mappingServiceCode = "";
    public PaymentListSearchResponse responseInfo101Model = new PaymentListSearchResponse();
    public String resultMessage = "";
}
