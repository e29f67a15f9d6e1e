package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;

/**
 * The merchant's order JSON as the pay entry receives it.
 */
public class PayOrderInfo extends ViewModel {
    public RequestHeader header;
    public OrderInfo order;
    public PaymentType paymentType;
    public PayRestrict payRestrict;
    public MerchantInfo merchant;
    public PayExtend payExtend;
    public int payOrderFlag;
}
