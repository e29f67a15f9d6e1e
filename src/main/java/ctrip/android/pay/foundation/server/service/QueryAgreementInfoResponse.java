/*
 * Response bean with a result code and a message; the message starts as an empty string rather
 * than null.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class QueryAgreementInfoResponse extends CtripBusinessBean {
    public int resultCode;
    public String resultMessage = "";
}
