/*
 * Holds a DCC quote: the currency and exchange rate as strings and the amount as a PriceType.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class DCCInfoEntityModel extends ViewModel {
    public String dCCCurrency = "";
    public String dCCExchange = "";
    public PriceType dCCAmount = new PriceType();
}
