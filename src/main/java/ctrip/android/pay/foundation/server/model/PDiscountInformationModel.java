package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PDiscountInformationModel extends ViewModel {
    public String extend = "";

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int discountType;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long discountAmount;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String discountTitle = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT64)
    public long availableMinAmount;
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String discountKey = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int discountStatus;
    /** The brands the discount is for, a JSON array (brandCatalogCode, brandId, bankName, cardTypeId, status). */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String supportBrands = "";
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String discountLevel = "";
    /** The promotion the discount belongs to (its rules are asked by this id). */
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String promotionId = "";
}
