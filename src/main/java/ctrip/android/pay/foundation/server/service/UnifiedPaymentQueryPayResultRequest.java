package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class UnifiedPaymentQueryPayResultRequest extends CtripBusinessBean {
    public String requestId = "";
    public long orderId;
    public String billNo = "";
    public String payToken = "";
}
