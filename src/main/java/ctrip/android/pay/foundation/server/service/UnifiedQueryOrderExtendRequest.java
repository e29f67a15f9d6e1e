/*
 * Request bean of three untagged fields; it sets no service code itself.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class UnifiedQueryOrderExtendRequest extends CtripBusinessBean {
    public String requestId = "";
    public long orderId;
    public String payToken = "";
}
