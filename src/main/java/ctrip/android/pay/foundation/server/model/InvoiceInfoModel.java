/*
 * Records whether an invoice is needed, its delivery fee, and whether that fee is included in the
 * total price.
 */
package ctrip.android.pay.foundation.server.model;

import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class InvoiceInfoModel extends ViewModel {
    public boolean needInvoice;
    public PriceType invoiceDeliveryFee = new PriceType();
    public boolean includeInTotalPrice;
}
