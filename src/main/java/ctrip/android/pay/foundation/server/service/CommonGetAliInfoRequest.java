/*
 * Request with platform, service version, request id, order id and pay token, none of them tagged.
 * The constructor fixes its service code.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class CommonGetAliInfoRequest extends CtripBusinessBean {
    public int platform;
    public int serviceVersion;
    public String requestID = "";
    public long orderID;
    public String payToken = "";

    public CommonGetAliInfoRequest() {
        serviceCode = "31001601";
    }
}
