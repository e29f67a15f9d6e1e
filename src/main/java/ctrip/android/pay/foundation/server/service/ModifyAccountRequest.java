/*
 * Request with a type, platform, password, location and new info plus a verification code, none of
 * them tagged. Here serviceVersion is a String, not an int.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class ModifyAccountRequest extends CtripBusinessBean {
    public int requestType;
    public int platform;
    public String paymentPassword = "";
    public String serviceVersion = "";
    public String latitude = "";
    public String longitude = "";
    public String newInfo = "";
    public String newVerCode = "";
}
