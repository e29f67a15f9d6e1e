/*
 * Describes one card offered for payment: info and type IDs, category, status bits, pay limit,
 * brand, number, supported discount keys, allowed ID types and phone. Every field except the sub
 * card type ID carries a protobuf tag. The tags run from 1 to 8 and then jump to 20 and 21.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.ViewModel;

public class CreditCardModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int cardInfoId;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int cardTypeID;
    /**
     * The only field here with no protobuf tag.
     */
    public int subCardTypeID;
    /**
     * Declared third but tagged 6, since tags rather than declaration order place fields on the
     * wire. It starts as the enum's NULL constant instead of null.
     */
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.ENUM)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int cardStatusMap;
    /**
     * Sent as a nested message under tag 5. It starts as a new PriceType, so readers need no null
     * guard.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType maxPayLimitAmount = new PriceType();
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String brandID = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String cardNo = "";
    /** The keys of the discounts the card can be paid with, '|'-separated. */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String supportedDiscountKeys = "";
    /** The ID types the card may be paid with, "|"-separated (e.g. "1|2"). */
    @ProtoBufferField(tag = 20, type = ProtoBufferField.Datatype.STRING)
    public String availableIDCardTypeList = "";
    /** A saved card's phone on file. */
    @ProtoBufferField(tag = 21, type = ProtoBufferField.Datatype.STRING)
    public String phoneNO = "";
}
