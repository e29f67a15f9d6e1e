package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.android.pay.foundation.server.enumModel.BasicTravelTicketTypeEnum;
import ctrip.business.ViewModel;

public class PayTravelTicketModel extends ViewModel {
    public BasicTravelTicketTypeEnum ticketEType = BasicTravelTicketTypeEnum.NULL;
    public String ticketID = "";
    public PriceType amount = new PriceType();
    public int needFee;
    public int feeRate;
    public PriceType feeAmount = new PriceType();
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public int chargeMode;
}
