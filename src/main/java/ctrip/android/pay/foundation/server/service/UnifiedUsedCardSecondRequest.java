/*
 * Request bean with four fields tagged 1–4 in declaration order; the constructor fixes
 * serviceCode, so every instance names one service.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.UsedCardSecondCardInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/** Asks for a saved card's details again (service 31000701), the card given by its id. */
public class UnifiedUsedCardSecondRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderId;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    /**
     * The card itself goes in cardInfoModel, a nested message that starts as a new instance, so
     * its members can be set without creating one first.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public UsedCardSecondCardInfoModel cardInfoModel = new UsedCardSecondCardInfoModel();

    public UnifiedUsedCardSecondRequest() {
        serviceCode = "31000701";
    }
}
