package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class GetAccountInfoRequest extends CtripBusinessBean {
    public int opBitMap;
}
