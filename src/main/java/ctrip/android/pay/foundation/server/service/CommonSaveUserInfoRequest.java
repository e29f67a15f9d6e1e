package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class CommonSaveUserInfoRequest extends CtripBusinessBean {
}
