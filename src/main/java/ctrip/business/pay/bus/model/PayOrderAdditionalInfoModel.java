package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class PayOrderAdditionalInfoModel extends ViewModel {
    public String requestId = "";
    /** The order summary as the business gave it (JSON). */
    public String orderSummary = "";

}
