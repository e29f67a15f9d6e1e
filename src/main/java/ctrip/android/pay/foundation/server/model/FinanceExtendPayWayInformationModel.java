/*
 * All nine fields are protobuf-tagged 1 to 9 in declaration order, so the whole pay way is part of
 * the encoding. Strings start empty and the usable balance starts as a new PriceType.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

/** The take-spend (finance-extend) pay way a pay list offers: its brand, channel, credit left and status bits. */
public class FinanceExtendPayWayInformationModel extends ViewModel {
    /**
     * Shares its name with CreditCardModel's tag-8 field but is tag 1 here; each model numbers its
     * tags on its own.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String supportedDiscountKeys = "";

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String overDraftText = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";
    /**
     * Sent as a nested PriceType message, and it starts non-null.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType canUsedBalance = new PriceType();
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int status;
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int brandType;
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String channelId = "";
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.INT32)
    public int chargeMode;
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String paymentWayID = "";
}
