package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

/**
 * Holds a wallet pay way's id, brand, channel, charge mode and two status ints, with none of them
 * tagged. Its cash and frozen balances start as new PriceType objects, so they are non-null until
 * reassigned.
 */
public class WalletInformationModel extends ViewModel {
    public String paymentWayID = "";
    public PriceType cashBalance = new PriceType();
    public PriceType cashFrozenBalance = new PriceType();
    public int status;
    public int walletStatus;
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public int chargeMode;
}
