/*
 * Request bean with four fields tagged 1–4 in declaration order; the constructor fixes
 * serviceCode.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Asks for the result of a submitted payment (service 31000304), by order and bill number.
 */
public class UnifiedPaymentQueryPayResultRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";
    /**
     * If the caller leaves them unset, orderId stays 0 and billNo and payToken stay empty strings.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderId;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String billNo = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    public UnifiedPaymentQueryPayResultRequest() {
        serviceCode = "31000304";
    }
}
