package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class SendVerifyCodeRequest extends CtripBusinessBean {
    public int reservedType;
    public int requestFlag;
    public int platform;
    public int verifyCodeType;
    public String serviceVersion = "";
    public String latitude = "";
    public String longitude = "";
    public String reservedValue = "";

    public SendVerifyCodeRequest() {
        serviceCode = "31000901";
    }
}
