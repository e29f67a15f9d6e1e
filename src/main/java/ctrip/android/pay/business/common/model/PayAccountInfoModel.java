package ctrip.android.pay.business.common.model;

import ctrip.android.pay.business.common.util.DeviceInfos;

import ctrip.business.ViewModel;

/**
 * The pay account's state as the account-info service (31001501) answered it: whether a pay
 * password is set, whether fingerprint pay is open (with its token), and whether the query
 * succeeded at all.
 */
public class PayAccountInfoModel extends ViewModel {
    public boolean hasOpenFingerPay;
    private boolean hasSetTicketPassword;
    private boolean hasRequestSucceed;
    private String payToken = "";

    public boolean getHasOpenFingerPay() {
        return hasOpenFingerPay;
    }

    public void setHasOpenFingerPay(boolean hasOpenFingerPay) {
        this.hasOpenFingerPay = hasOpenFingerPay;
    }

    public boolean getHasSetTicketPassword() {
        return hasSetTicketPassword;
    }

    public void setHasSetTicketPassword(boolean hasSetTicketPassword) {
        this.hasSetTicketPassword = hasSetTicketPassword;
    }

    public boolean isHasRequestSucceed() {
        return hasRequestSucceed;
    }

    public void setHasRequestSucceed(boolean hasRequestSucceed) {
        this.hasRequestSucceed = hasRequestSucceed;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /** Whether the phone itself can pay with the finger (as the pay's start found it, DeviceInfos). */
    public boolean isNativeSupportFinger() {
        return DeviceInfos.Companion.getInstance().getNativeSupportFinger();
    }
}
