package ctrip.android.pay.business.auth.listener;

import org.json.JSONObject;

/**
 * The answer of Alipay's authorisation: resultCode 0 with the Alipay "user_id" and "auth_code",
 * else another resultCode.
 */
public interface OnAliAuthResult {
    void result(JSONObject jsonObject);
}
