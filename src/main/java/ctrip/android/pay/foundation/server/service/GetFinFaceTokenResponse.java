package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class GetFinFaceTokenResponse extends CtripBusinessBean {
    public int result;
    public String token = "";
    public String actions = "";
}
