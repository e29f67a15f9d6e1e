package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class PaymentQueryPayResultResponse extends CtripBusinessBean {
    public int result;
}
