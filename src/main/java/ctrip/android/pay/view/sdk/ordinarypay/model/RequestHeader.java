package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;

/**
 * Header of the merchant's order JSON.
 */
public class RequestHeader extends ViewModel {
    public String requestId;
}
