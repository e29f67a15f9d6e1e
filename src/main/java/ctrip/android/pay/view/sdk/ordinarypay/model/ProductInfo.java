package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;
import java.math.BigDecimal;

/**
 * An insurance product sold with the order; amount in yuan.
 */
public class ProductInfo extends ViewModel {
    public BigDecimal amount;
    public String currency;
    public String provider;
}
