/*
 * Identifies a guarantee pay way with the commit model's fields minus the amount.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;

public class GuaranteeInformationModel extends ViewModel {
    public String paymentWayID = "";
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public int chargeMode;
}
