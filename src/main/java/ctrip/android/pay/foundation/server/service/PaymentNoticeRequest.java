/*
 * Asks for an order's payment notice by business type, order id and request id, plus version and
 * platform. None of these fields is tagged.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class PaymentNoticeRequest extends CtripBusinessBean {
    public int businessEType;
    public long orderid;
    public String requestID = "";
    public int serviceVersion;
    public int platform;
}
