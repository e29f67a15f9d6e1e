/*
 * Carries a head string and a body string, both empty until set and neither tagged.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class PayServiceMapRequest extends CtripBusinessBean {
    public String head = "";
    public String body = "";
}
