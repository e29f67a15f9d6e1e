package ctrip.android.pay.presenter;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import ctrip.android.pay.R;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.delegate.PayPasswordDelegate;
import ctrip.android.pay.qrcode.component.QrCodeSelfVerifier;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.PasswordInputView;
import ctrip.android.pay.view.fragment.IPayPasswordCallback;

/**
 * A password or fingerprint verify asked from outside the pay pages: the subclass reads the
 * caller's parameters (the texts "fingerText" and "passwordText"), the finger is tried when the
 * device has a registered one, else the pay password is asked in the password half-screen (on a
 * support-library activity, the H5 container, in the pay-password sheet). The
 * answer (resultCode 0 verified with the Base64 "password" or the finger, 1 finger failed,
 * 2 cancelled), with what the subclass adds, goes to the subclass's resultCallback.
 */
public abstract class PasswordOrFingerVerifyPresenter {
    public static final int RESULT_VERIFIED = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CANCELLED = 2;

    private final Context mContext;
    private final HashMap<String, Object> mInParams;
    private PayPasswordDelegate mPasswordDelegate;

    public PasswordOrFingerVerifyPresenter(Context context, JSONObject params) {
        mContext = context;
        mInParams = parseInParams(params);
    }

    /** The caller's parameters the verify uses, or null when there are none. */
    public abstract HashMap<String, Object> parseInParams(JSONObject params);

    /** Adds the subclass's own values to the answer. */
    public abstract void putParamsToOutJsonObject(JSONObject outParams);

    /** Hands the answer back to the caller. */
    public abstract void resultCallback(JSONObject result);

    /** Starts the verify: the finger first when the device has one registered, else the password. */
    public void startVerify() {
        FingerPass fingerPass = FingerPass.Companion.getInstance(mContext);
        if (fingerPass.isFingerPassEnabled(mContext) && fingerPass.isFingerRegistered(mContext)
                && fingerPass.identifyFinger(mContext, false, new FingerPass.FingerIdentifyListener() {
            @Override
            public void onIdentifySuccess(int requestCode) {
                answer(RESULT_VERIFIED, "verifyType", "finger");
            }

            @Override
            public void onIdentifyFail(int requestCode) {
                answer(RESULT_FAILED, null, null);
            }

            @Override
            public void onIdentifyCancel(int requestCode) {
                showPassword();
            }

            @Override
            public void onCallPasswordOrFingerDialog() {
                showPassword();
            }
        })) {
            return;
        }
        showPassword();
    }

    private void showPassword() {
        if (!(mContext instanceof androidx.fragment.app.FragmentActivity) && mContext instanceof android.support.v4.app.FragmentActivity) {
            // a support-library activity (the H5 container) takes the pay-password sheet of the H5 pages
            QrCodeSelfVerifier verifier = new QrCodeSelfVerifier((android.support.v4.app.FragmentActivity) mContext, false);
            verifier.setOnConfirmListener((fragment, pwd) -> {
                answer(RESULT_VERIFIED, "password", Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP));
                return true;
            });
            verifier.setOnCancelListener((fragment, from) -> {
                answer(RESULT_CANCELLED, null, null);
                return true;
            });
            verifier.verify();
            return;
        }
        mPasswordDelegate = new PayPasswordDelegate(new PasswordInputView(mContext));
        mPasswordDelegate.go2PasswordFragment(mContext, PayResourcesUtilKt.getString(R.string.pay_password_title), null,
                new IPayPasswordCallback() {
                    @Override
                    public void backPressed() {
                        cancel();
                    }

                    @Override
                    public void passwordPage() {
                    }

                    @Override
                    public void commitPassword(String pwd) {
                        mPasswordDelegate.removePasswordFragment();
                        answer(RESULT_VERIFIED, "password", Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP));
                    }

                    @Override
                    public void cancel() {
                        mPasswordDelegate.removePasswordFragment();
                        answer(RESULT_CANCELLED, null, null);
                    }

                    @Override
                    public void forgetPassword() {
                        cancel();
                    }
                }, true, 0, inText("passwordText"));
    }

    private String inText(String key) {
        Object value = mInParams == null ? null : mInParams.get(key);
        return value == null ? null : value.toString();
    }

    private void answer(int resultCode, String key, String value) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            if (key != null) {
                result.put(key, value);
            }
        } catch (JSONException e) {
            return;
        }
        putParamsToOutJsonObject(result);
        resultCallback(result);
    }
}
