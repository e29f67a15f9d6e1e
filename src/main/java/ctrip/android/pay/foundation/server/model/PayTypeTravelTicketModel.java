/*
 * Six fields are tagged 1 to 6: ID, type, available amount, ticket status, fee flag and fee rate.
 * The second status field, channel, brand type, brand and charge mode are untagged. The tag order
 * differs from PayTravelTicketModel, where the type is tag 1 and the ID tag 2.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * A gift card (travel ticket) offered in the pay list: balance in cents, status and service fee.
 */
public class PayTypeTravelTicketModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String ticketID = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.ENUM)
    public BasicTravelTicketTypeEnum ticketEType = BasicTravelTicketTypeEnum.NULL;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType availableAmount = new PriceType();
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int ticketStatus;
    /**
     * Untagged and held apart from the tagged ticket status; nothing here keeps the two in step.
     */
    public int travelTicketStatus;
    public String channelId = "";
    public int brandType;
    public String brandId = "";
    public int chargeMode;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int needFee;
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int feeRate;
}
