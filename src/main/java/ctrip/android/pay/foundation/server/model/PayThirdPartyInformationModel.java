/*
 * Describes a third-party payment: type and sub type, amount, pay way, brand, channel, charge
 * mode, signature, a type and a reference number. Eleven fields are tagged 1 to 11 in declaration
 * order, while the coupon ID and extension JSON are untagged.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class PayThirdPartyInformationModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int thirdTypeID;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType thirdAmount = new PriceType();
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String paymentWayID = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int thirdSubTypeID;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int brandType;
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String channelId = "";
    /**
     * Untagged, and it sits between tags 7 and 8. Tagging it later needs a number not already used
     * here.
     */
    public String couponId = "";
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.INT32)
    public int chargeMode;
    public String extendJson = "";
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String sigurature = "";
    /**
     * A separate integer from the tag-1 third type ID, sent under its own tag 10.
     */
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.INT32)
    public int type;
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String referenceNo = "";
}
