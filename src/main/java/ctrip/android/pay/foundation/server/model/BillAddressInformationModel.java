/*
 * Carries a card's billing address and holder identity as twelve string fields. They are bound to
 * protobuf tags one through twelve in declaration order, and every field starts as an empty string
 * rather than null.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BillAddressInformationModel extends ViewModel {
    /**
     * The tag number, not the field name or its position, identifies each value on the wire.
     * Renumbering a tag breaks the exchange with the other side, while renaming the field does
     * not.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String cardBankCountry = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String cardBank = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String contractPhoneNum = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String postNo = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String email = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String country = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String province = "";
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String city = "";
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String address = "";
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String cardHolder = "";
    /**
     * The ID type is sent as text here, whereas CheckCardInformationModel holds its ID type as an
     * int.
     */
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String idCardType = "";
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.STRING)
    public String idCardNo = "";
}
