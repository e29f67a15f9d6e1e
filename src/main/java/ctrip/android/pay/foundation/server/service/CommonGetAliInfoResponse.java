/*
 * Reply carrying one string, aliAuthInfo, which stays empty until set.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class CommonGetAliInfoResponse extends CtripBusinessBean {
    public String aliAuthInfo = "";
}
