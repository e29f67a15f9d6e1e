package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.CtripBusinessBean;

public class PayListSearchResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int resultCode;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String mappingServiceCode = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public PaymentListSearchResponse responseInfo101Model = new PaymentListSearchResponse();
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
}
