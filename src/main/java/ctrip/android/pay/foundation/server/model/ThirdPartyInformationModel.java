/*
 * Describes one third-party pay way as a protobuf message. Its brand, channel, pay way id, type
 * and charge mode fields sit under tags 1 to 7, and the supported discount keys sit under tag 8.
 * PaymentListSearchResponse carries a list of these.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.ViewModel;

public class ThirdPartyInformationModel extends ViewModel {
    /** The keys of the discounts the way can be paid with, '|'-separated. */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String supportedDiscountKeys = "";

    /**
     * Fields are matched to the server's message by their tag numbers, not by where they are
     * declared, so the tag-8 field can come first. Moving declarations is harmless, but
     * renumbering a tag breaks the match.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int brandType;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String channelId = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String paymentWayID = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String thirdTypeCode = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int thirdTypeID;
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int chargeMode;

    /**
     * Returns this class's own type, so callers need no cast. The cast works only if the parent's
     * clone returns an object of this runtime class.
     */
    @Override
    public ThirdPartyInformationModel clone() {
        return (ThirdPartyInformationModel) super.clone();
    }
}
