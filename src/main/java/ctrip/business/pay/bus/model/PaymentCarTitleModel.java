package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

/**
 * Car rental title on the pay page.
 */
public class PaymentCarTitleModel extends ViewModel {
    public String carmodel = "";
    public String takecartime = "";
    public String takecaraddress = "";
    public String recartime = "";
    public String recaraddress = "";
    public String useduration = "";
}
