package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;

/**
 * Pay type bits (1 pay, 2 guarantee, 4 pre-authorisation), sub type and payee.
 */
public class PaymentType extends ViewModel {
    public int payType;
    public int paySubType;
    public int payee;
    public int paySourceType;
    public boolean autoPay;
}
