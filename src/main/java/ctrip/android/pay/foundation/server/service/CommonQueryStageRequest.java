package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Asks the take-spend stages of an order's pay (the order by its pay token) for the amount to pay:
 * calType "NORMAL" on the first load, "CHANGE" when asked again.
 */
public class CommonQueryStageRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String calType;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderID;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType payAmount = new PriceType();

    public CommonQueryStageRequest() {
        // no service code is named in the code for the stage query: the stand-in serves it under this one
        serviceCode = "31002101";
    }
}
