package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * One currency a foreign card may pay in, as the rate query answers it: the currency and the
 * amount due in it.
 */
public class PayTransInformationModel extends ViewModel {
    public String currency = "";
    public PriceType amount = new PriceType();
}
