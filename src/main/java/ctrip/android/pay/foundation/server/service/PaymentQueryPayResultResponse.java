package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * The result of a submitted payment: 0 paid, 1 still being processed, 2 failed.
 */
public class PaymentQueryPayResultResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;

    public PaymentQueryPayResultResponse() {
        serviceCode = "31000304";
    }
}
