package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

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

    /**
     * Valid only when the pick-up and return times and addresses are all neither null nor empty.
     */
    public boolean isValid() {
        return !(StringUtil.emptyOrNull(takecartime) || StringUtil.emptyOrNull(takecaraddress)
                || StringUtil.emptyOrNull(recartime) || StringUtil.emptyOrNull(recaraddress));
    }
}
