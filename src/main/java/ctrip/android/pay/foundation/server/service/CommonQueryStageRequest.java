package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class CommonQueryStageRequest extends CtripBusinessBean {
    public String calType;
}
