package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * The points of the card being paid with (a saved card by its id, a new one by its number), for
 * the amount the card is to pay.
 */
public class UnifiedQueryPointRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderId;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int cardInfoId;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String cardNumber = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String pointID = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType cardAmount = new PriceType();

    public UnifiedQueryPointRequest() {
        serviceCode = "31001801";
    }
}
