/*
 * The card details sent when adding a card: holder, number, type, CVV, expiry, ID document,
 * category, phone, and the SMS code with its reference.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.business.ViewModel;

public class AddCardInformationModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String cardHolder = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String cardNumber = "";
    /**
     * Tag numbers do not follow field order (cardTypeID is 8, cVV2 is 3). A change must keep each
     * field's tag.
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.INT32)
    public int cardTypeID;
    /**
     * Unlike its neighbours it has no ProtoBufferField tag; isLast4Pay below is the same.
     */
    public int cardTypeMain;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String cVV2 = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String expireDate = "";
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String iDCardNumber = "";
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.INT32)
    public int iDCardType;
    public boolean isLast4Pay;
    /**
     * Defaults to the NULL constant (value 0), not to a null reference.
     */
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.ENUM)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String verifyCode = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String referenceID = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String mobilephone = "";
}
