/*
 * Has no fields; its constructor sets the same service code as RefundInforSearchRequest.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class RefundInforSearchResponse extends CtripBusinessBean {
    public RefundInforSearchResponse() {
        serviceCode = "31000401";
    }
}
