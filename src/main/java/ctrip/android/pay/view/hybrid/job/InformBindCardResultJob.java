/*
 * Hands a bind-card result from a hybrid page to FastPayActivity. It copies scene, verify type,
 * status, token, password and card record id from the page's JSON into a BindToPayModel. It then
 * starts that activity with the model under the EXTRA_BIND_TO_PAY_MODEL extra, and no reply is
 * sent through the listener.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.content.Intent;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.business.viewmodel.BindToPayModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class InformBindCardResultJob extends AbstractJob {
    /**
     * JSON keys the page uses for each BindToPayModel field.
     */
    public static final String KEY_VERIFY_TYPE = "verifytype";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PWD = "pwd";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CARD_RECARDID = "cardRecordId";
    public static final String KEY_SCENE = "scene";

    public InformBindCardResultJob(H5Fragment iFragment) {
        super(iFragment);
    }

    public InformBindCardResultJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener listener) {
        if (ASMUtils.getInterface("37e5449175ab3a993ae712eed3f8a39f", 1) != null) {
            ASMUtils.getInterface("37e5449175ab3a993ae712eed3f8a39f", 1)
                    .accessFunc(1, new Object[]{jsonObject, listener}, this);
            return;
        }
        try {
            Intent intent = new Intent();
            // The activity class is looked up by name. If it is absent, the ClassNotFoundException
            // is logged and traced and nothing starts.
            intent.setClass(activity, Class.forName("ctrip.android.pay.fastpay.sdk.FastPayActivity"));
            // With CLEAR_TOP and SINGLE_TOP, a FastPayActivity already in the task comes to the
            // front and the activities above it are removed. It receives the intent through
            // onNewIntent instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BindToPayModel model = new BindToPayModel();
            // A field the page leaves out stays unset; the others are still read.
            model.scene= jsonObject.optInt(KEY_SCENE);
            model.verifyType= jsonObject.optInt(KEY_VERIFY_TYPE);
            model.status= jsonObject.optInt(KEY_STATUS);
            // For a missing key these string reads yield null, while the optInt reads above yield
            // 0 for a missing or non-numeric key.
            model.token= jsonObject.optString(KEY_TOKEN, null);
            model.pwd= jsonObject.optString(KEY_PWD, null);
            model.cardRecordId = jsonObject.optString(KEY_CARD_RECARDID, null);
            intent.putExtra("EXTRA_BIND_TO_PAY_MODEL",model);
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            PayLogUtil.logException(e,null);
            PayLogTraceUtil.logTrace("o_pay_exception_FastPayActivity_not_found");
        }
    }
}
