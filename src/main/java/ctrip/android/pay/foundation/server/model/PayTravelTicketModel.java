/*
 * Describes one travel ticket used in a payment. Type, ID, amount and fee amount are tagged 1 to
 * 4. The fee flag, fee rate, brand, brand type, channel and charge mode are not.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;

import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.business.ViewModel;

public class PayTravelTicketModel extends ViewModel {
    /**
     * Starts as the enum's NULL constant rather than null.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.ENUM)
    public BasicTravelTicketTypeEnum ticketEType = BasicTravelTicketTypeEnum.NULL;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String ticketID = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType amount = new PriceType();
    /**
     * Untagged here, while PayTypeTravelTicketModel tags both its fee flag and fee rate.
     */
    public int needFee;
    public int feeRate;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType feeAmount = new PriceType();
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public int chargeMode;
}
