/*
 * Carries only a payToken, empty by default, and sets no service code.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class UnifiedQuerySubPayInfoRequest extends CtripBusinessBean {
    public String payToken = "";
}
