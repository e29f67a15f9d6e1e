package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;

/**
 * Extra order texts the merchant sends after the order.
 */
public class OrderExtend extends ViewModel {
    public String creditCardUseExplain;
    public String onlineHelpURL;
    public String orderSummary;
    public String backTip;
}
