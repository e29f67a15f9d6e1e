package ctrip.business.pay.bus.initpay;

import org.json.JSONObject;

/**
 * The answer of the native password or fingerprint check (Bus "payment/showPasswordControl"):
 * resultCode 0 verified (with the password or the fingerprint's token), 1 failed, 2 cancelled.
 */
public interface ICtripPayVerifyResultCallback {
    void verifyResult(JSONObject result);
}
