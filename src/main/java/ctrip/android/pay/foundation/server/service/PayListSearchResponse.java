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
    /** The server's version of the bank data (debit/credit card kinds); the app updates its stored banks to it. */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String bankDataVersion = "";
    /** The server's version of the extend data; the app updates its stored extend data to it. */
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String dataVersion = "";
}
