/*
 * Request bean whose constructor fixes serviceCode. payToken, orderId, cardNumber and cardAmount
 * carry tags 1–4; iDCardType, requestId and sDiscountInfoModel carry none.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.business.CtripBusinessBean;

public class QueryCardInfoByCardNoRequest extends CtripBusinessBean {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderId;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String cardNumber = "";
    /**
     * iDCardType is a String here but a nullable Integer in UnifiedPaymentRateQueryRequest.
     */
    public String iDCardType = "";
    public String requestId = "";
    /**
     * cardAmount and sDiscountInfoModel start as new instances, so callers can set their members
     * without a null check.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType cardAmount = new PriceType();
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();

    public QueryCardInfoByCardNoRequest() {
        serviceCode = "31001301";
    }
}
