package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * An insurance product; amount in cents.
 */
public class InsuranceInfoModel extends ViewModel {
    public long amount;
    public String currency = "";
    public String provider = "";
}
