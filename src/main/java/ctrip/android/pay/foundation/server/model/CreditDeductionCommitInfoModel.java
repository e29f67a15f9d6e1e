/*
 * Carries a credit deduction as it is submitted: brand, channel and pay way IDs, the deduction
 * amount, the pay amount, charge mode and a password. None of these fields is protobuf-tagged.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class CreditDeductionCommitInfoModel extends ViewModel {
    public String creditDefuctionBrandId = "";
    public String creditDefuctionChannelId = "";
    public String creditDefuctionPaymentWayID = "";
    public PriceType creditDefuctionAmout = new PriceType();
    public int chargeMode;
    public PriceType creditDefuctionPayAmout = new PriceType();
    public String passWord = "";
}
