/*
 * Carries a guarantee being submitted: pay way ID, brand, brand type, channel, charge mode and
 * amount, none of them protobuf-tagged.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class GuaranteeCommitInformationModel extends ViewModel {
    public String paymentWayID = "";
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public int chargeMode;
    public PriceType amount = new PriceType();
}
