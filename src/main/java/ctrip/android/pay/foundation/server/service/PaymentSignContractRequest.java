package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class PaymentSignContractRequest extends CtripBusinessBean {
    public int serviceVersion;
    public int platform;
    public int businessEType;
    public String brandId = "";
    public long orderID;

    public PaymentSignContractRequest() {
        serviceCode = "31003301";
    }
}
