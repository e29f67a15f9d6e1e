package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

/**
 * A pay way id on the white list.
 */
public class WhitePaymentWayEntityModel extends ViewModel {
    public String whitePaymentWayID = "";
}
