/*
 * Asks for a withholding agreement for a brand and an order. It sends version, platform, business
 * type, brandId and orderID under tags 1 to 5. The constructor sets the same service code as
 * PaymentSignContractResponse, which reports the agreement's state.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PaymentSignContractRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int businessEType;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT64)
    public long orderID;

    public PaymentSignContractRequest() {
        serviceCode = "31003301";
    }
}
