/*
 * Carries a result code and a message; the message defaults to an empty string.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class SaveUserInfoServiceResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
