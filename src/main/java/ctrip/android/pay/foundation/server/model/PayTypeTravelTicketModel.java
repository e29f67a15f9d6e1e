package ctrip.android.pay.foundation.server.model;

import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * A gift card (travel ticket) offered in the pay list: balance in cents, status and service fee.
 */
public class PayTypeTravelTicketModel extends ViewModel {
    public String ticketID = "";
    public BasicTravelTicketTypeEnum ticketEType = BasicTravelTicketTypeEnum.NULL;
    public PriceType availableAmount = new PriceType();
    public int ticketStatus;
    public int travelTicketStatus;
    public String channelId = "";
    public int brandType;
    public String brandId = "";
    public int chargeMode;
    public int needFee;
    public int feeRate;
}
