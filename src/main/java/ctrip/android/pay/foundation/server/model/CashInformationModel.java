/*
 * Describes a cash payment using the same pay way, brand, channel and charge mode fields as
 * CashABInformationModel. It adds an amount and a receiving branch and site.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class CashInformationModel extends ViewModel {
    public String paymentWayID = "";
    /**
     * Starts as a new PriceType, so the field is never null at construction.
     */
    public PriceType cashAmount = new PriceType();
    public int receiveBranch;
    public int receiveSite;
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public int chargeMode;
}
