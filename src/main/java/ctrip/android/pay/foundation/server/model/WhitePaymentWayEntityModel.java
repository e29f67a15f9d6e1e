package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.ViewModel;

/**
 * A pay way id on the white list.
 */
public class WhitePaymentWayEntityModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String whitePaymentWayID = "";
}
