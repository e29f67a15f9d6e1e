/*
 * Holds an insurance provider, its currency and an amount, none of them protobuf-tagged.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class InsuranceInformationModel extends ViewModel {
    public String provider = "";
    public String currency = "";
    public PriceType amount = new PriceType();
}
