package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;
import java.math.BigDecimal;

/**
 * Invoice wish of the order; fee in yuan.
 */
public class InvoiceInfo extends ViewModel {
    public boolean needInvoice;
    public BigDecimal invoiceDeliveryFee;
    public boolean includeInTotalPrice;
}
