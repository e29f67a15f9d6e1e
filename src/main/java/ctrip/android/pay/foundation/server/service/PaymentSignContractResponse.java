package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * The state of a withholding agreement: result 0 signed, 1 failed (resultMessage), 19 to be signed
 * on the third party's page, opened with thirdPaySigurature.
 */
public class PaymentSignContractResponse extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String thirdPaySigurature = "";

    public PaymentSignContractResponse() {
        serviceCode = "31003301";
    }
}
