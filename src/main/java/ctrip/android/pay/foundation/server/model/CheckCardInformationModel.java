/*
 * Holds what is needed to check or update a saved card: CVV, expiry, holder and ID details, verify
 * code and phone. Only five fields carry protobuf tags: CVV, verify code, reference ID, card info
 * ID and phone. The rest have none, including the card number and expiry.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.business.ViewModel;

public class CheckCardInformationModel extends ViewModel {
    public int cardTypeID;
    public int cardTypeMain;
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String cVV2 = "";
    public String expireDate = "";
    public String last4Code = "";
    public String cardNumFirstAndLast = "";
    /**
     * Starts as the enum's NULL constant rather than null, and carries no tag.
     */
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String verifyCode = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String referenceID = "";
    /**
     * Declared before the tag-4 field but tagged 5. The tag, not declaration order, fixes its
     * place in the encoding, so moving declarations is harmless but changing tag numbers is not.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String mobilephone = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int cardInfoId;
    public String iDCardNumber = "";
    public int iDCardType;
    public String cardHolder = "";
    public long cardNoRefID;
    public String cardNumber = "";
}
