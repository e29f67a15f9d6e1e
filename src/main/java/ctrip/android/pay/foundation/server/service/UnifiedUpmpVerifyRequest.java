/*
 * Request bean of five untagged fields; its strings default to empty and orderId to 0, and it sets
 * no service code.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class UnifiedUpmpVerifyRequest extends CtripBusinessBean {
    public String payToken = "";
    public long orderId;
    public String referenceNo = "";
    public String sign = "";
    public String data = "";
}
