/*
 * Keeps the shared ids of a pay request behind getters and setters. The non-member check keeps no
 * value of its own: it asks the login module through Bus on every call.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.android.bus.Bus;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.business.ViewModel;

/**
 * The ids every pay request carries: request id, order id, merchant id and the pay token.
 */
public class PayOrderCommModel extends ViewModel {
    /**
     * The strings start as "" so readers get no null unless a setter is passed one; the setters do
     * not check their argument.
     */
    private String requestId = "";
    /**
     * Stays 0 until setOrderId is called.
     */
    private long orderId;
    private String merchantId = "";
    private String payToken = "";

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /** Whether the user pays without a member login. */
    public boolean isNonMemberLogin() {
        // Bus.callData may answer any object or null. Only a Boolean true counts, so a null or
        // non-Boolean answer reads as a member login.
        Object nonMember = Bus.callData(CtripPayInit.INSTANCE.getApplication(), "login/isNonMemberLogin");
        return nonMember instanceof Boolean && (Boolean) nonMember;
    }
}
