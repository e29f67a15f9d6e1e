/*
 * A pay way: channel ID, brand type and ID, and charge mode.
 */
package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;

public class PayWayViewModel extends ViewModel {
    public String channelID = "";
    public int brandType;
    public String brandID = "";
    public int chargeMode;
}
