/*
 * Describes an available credit deduction with the same brand, channel, pay way, amount and charge
 * mode fields as the commit model, but without a password.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class CreditDeductionInfomationModel extends ViewModel {
    public String brandID = "";
    public String channelID = "";
    public String paymentWayID = "";
    public PriceType creditDefuctionAmout = new PriceType();
    public int chargeMode;
    public PriceType creditDefuctionPayAmout = new PriceType();
}
