package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class GetFinFaceTokenRequest extends CtripBusinessBean {
    public int serviceVersion;
    public int platform;
    public int bustype;
    public String requestID = "";
    public long orderid;
    public String source = "";
    public String productNo = "";
    public String tppCode = "";
}
