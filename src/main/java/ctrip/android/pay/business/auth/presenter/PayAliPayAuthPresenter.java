/*
 * Starts the authorisation from the constructor. A background thread runs AuthTask.authV2, which
 * blocks until Alipay answers. toResult turns the answer map into the callback's JSON, and the
 * callback then runs on the main looper. toResult is static and depends only on the map, so it can
 * be called without starting an auth.
 */
package ctrip.android.pay.business.auth.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import ctrip.android.pay.business.auth.listener.OnAliAuthResult;

/**
 * Alipay's authorisation with the string the pay server issued: it runs in the Alipay app (or its
 * page) off the main thread, and its answer comes back on the main thread as JSON: resultCode 0
 * with "user_id" and "auth_code" when the user authorised (status 9000, result code 200), else 1.
 */
public class PayAliPayAuthPresenter {
    private static final String STATUS_SUCCESS = "9000";
    private static final String RESULT_CODE_SUCCESS = "200";

    private final Activity mActivity;
    private final OnAliAuthResult mCallback;

    public PayAliPayAuthPresenter(Activity activity, final String authInfo, OnAliAuthResult callback) {
        mActivity = activity;
        mCallback = callback;
        // With no activity or an empty auth string, no thread starts and the callback is never
        // called.
        if (activity == null || TextUtils.isEmpty(authInfo)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> answer = new AuthTask(mActivity).authV2(authInfo, true);
                final JSONObject result = toResult(answer);
                // A handler on the main looper brings the result back to the UI thread before the
                // callback runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.result(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** The Alipay answer ({resultStatus, result: "k=v&k=v"}) as the JSON the callback takes. */
    static JSONObject toResult(Map<String, String> answer) {
        JSONObject result = new JSONObject();
        // A null map leaves status and fields null, which ends in resultCode 1.
        String status = answer == null ? null : answer.get("resultStatus");
        String fields = answer == null ? null : answer.get("result");
        String resultCode = null;
        String userId = "";
        String authCode = "";
        if (fields != null) {
            for (String pair : fields.split("&")) {
                int eq = pair.indexOf('=');
                // Skips pairs with no '=' and pairs with an empty key, such as "=x". The value is
                // the rest after the first '=', so it may itself contain '='.
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                // Quotes are stripped, so result_code="200" is read as 200.
                String value = pair.substring(eq + 1).replace("\"", "");
                if ("result_code".equals(key)) {
                    resultCode = value;
                } else if ("user_id".equals(key)) {
                    userId = value;
                } else if ("auth_code".equals(key)) {
                    authCode = value;
                }
            }
        }
        try {
            // Both checks must pass: status 9000 with any other result code, or with no result
            // code, still gives 1.
            if (STATUS_SUCCESS.equals(status) && RESULT_CODE_SUCCESS.equals(resultCode)) {
                result.put("resultCode", 0);
                result.put("user_id", userId);
                result.put("auth_code", authCode);
            } else {
                result.put("resultCode", 1);
            }
        } catch (JSONException e) {
            // The callback then receives null instead of a JSON object.
            return null;
        }
        return result;
    }
}
