/*
 * Holds one discount line. Amount, title and key are tagged 1 to 3, while type and extension are
 * untagged.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SDiscountSubInformationModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT64)
    public long discountAmount;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String discountTitle = "";
    public int discountType;
    public String extend = "";

    /**
     * Declared after the untagged fields yet tagged 3, because tags, not declaration order, set
     * its place in the encoding.
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String discountKey = "";
}
