package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;

/**
 * Merchant part of the order JSON: business type, merchant id and the return URLs.
 */
public class MerchantInfo extends ViewModel {
    public String merchantId;
    public String busType;
    public String recallUrl;
    public String notifyUrl;
    public String fromUrl;
    public String sback;
    public String eback;
    public String rback;
}
