/*
 * Describes the order being paid. Currency, amount, ID, description and business type are
 * protobuf-tagged. The extended ID, external number, recall type, auto-apply-bill flag and payment
 * notify are not.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class PayOrderInformationModel extends ViewModel {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String currency = "";
    /**
     * Declared second but tagged 5. Tags set the wire position, so keep the numbers stable when
     * reordering.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public PriceType orderAmount = new PriceType();
    /**
     * Sent as INT64 in a long, so order IDs beyond the int range fit.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderID;
    public long orderIDExtend;
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String orderDesc = "";
    public String externalNo = "";
    public String recallType = "";
    public boolean autoApplyBill;
    public String paymentNotify = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int businessEType;
}
