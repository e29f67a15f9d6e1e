/*
 * showDialog tries the fingerprint first when the model asks for it and one is registered.
 * identifyFinger's boolean tells whether the finger prompt took over; if it did not, the password
 * dialog appears. A cancelled finger prompt also falls back to the password dialog. Every outcome
 * goes through answer, which builds {resultCode} plus an optional key and value and hands it to
 * the callback.
 */
package ctrip.android.pay.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;

/**
 * The native password or fingerprint check another module asks for (Bus
 * "payment/showPasswordControl"): with "requireFinger" and a registered fingerprint the finger is
 * checked (the answer carries the RSA token of "token"), otherwise the pay password is asked and
 * answered Base64-encoded. resultCode 0 verified, 1 failed, 2 cancelled.
 */
public class NativePasswrodOrFingerVerifyPresenter {
    private final Context context;
    private final JSONObject passwordControlModel;
    private final ICtripPayVerifyResultCallback callback;

    public NativePasswrodOrFingerVerifyPresenter(Context context, JSONObject passwordControlModel, ICtripPayVerifyResultCallback callback) {
        this.context = context;
        this.passwordControlModel = passwordControlModel;
        this.callback = callback;
    }

    public void showDialog() {
        FingerPass fingerPass = FingerPass.Companion.getInstance(context);
        // The && short-circuits, so identifyFinger runs only when requireFinger is true and a
        // finger is registered. A false return from identifyFinger falls through to the password
        // dialog below as well.
        if (passwordControlModel.optBoolean("requireFinger") && fingerPass.isFingerRegistered(context)
                && fingerPass.identifyFinger(context, false, new FingerPass.FingerIdentifyListener() {
            @Override
            public void onIdentifySuccess(int requestCode) {
                // The model's token field, empty when absent, is encoded by FingerSecurityUtil and
                // sent under RSAToken.
                answer(0, "RSAToken", FingerSecurityUtil.getEncodedToken(passwordControlModel.optString("token")));
            }

            @Override
            public void onIdentifyFail(int requestCode) {
                answer(1, null, null);
            }

            @Override
            public void onIdentifyCancel(int requestCode) {
                showPasswordDialog();
            }

            // This callback is left empty and produces no answer.
            @Override
            public void onCallPasswordOrFingerDialog() {
            }
        })) {
            return;
        }
        showPasswordDialog();
    }

    private void showPasswordDialog() {
        final EditText input = new EditText(context);
        // A number keypad with the digits masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(passwordControlModel.optString("title", "请输入支付密码"))
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = input.getText().toString();
                        // The password's bytes use the platform default charset and are
                        // Base64-encoded without line breaks. An empty entry is still answered as
                        // code 0.
                        answer(0, "password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(2, null, null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing by back cancels the dialog, which is answered as 2 like the
                        // negative button. The negative button dismisses without cancelling, so it
                        // answers only once.
                        answer(2, null, null);
                    }
                })
                .show();
    }

    private void answer(int resultCode, String key, String value) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            if (key != null) result.put(key, value);
        } catch (JSONException e) {
            // If the JSON cannot be built, the callback is never called.
            return;
        }
        callback.verifyResult(result);
    }
}
