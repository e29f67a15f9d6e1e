/*
 * Request bean whose constructor fixes serviceCode; tags 1–9 follow declaration order, and
 * sDiscountInfoModel alone carries none.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;

/**
 * Asks the bank to send the SMS code of a card pay to the card's phone.
 */
public class SendVerificationCodeRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderId;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String cardNumber = "";
    /**
     * cardNumber and cardInfoId both point at a card; whichever one the caller leaves unset keeps
     * its default, an empty string or 0.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int cardInfoId;
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String mobilephone = "";
    /**
     * cardAmount starts as a new PriceType, so its members can be set without creating one first.
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType cardAmount = new PriceType();
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.INT32)
    public int operateType;
    /**
     * opBitMap is text, not an int, and it starts empty.
     */
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String opBitMap = "";
    /**
     * sDiscountInfoModel is a fresh instance and stays non-null unless it is reassigned, though it
     * carries no tag.
     */
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();

    public SendVerificationCodeRequest() {
        serviceCode = "31000801";
    }
}
