/*
 * Presenter for the password or fingerprint check when an H5 page starts it. It fills three hooks
 * of PasswordOrFingerVerifyPresenter. parseInParams maps the page's JSON into a map of prompt
 * texts, and putParamsToOutJsonObject stamps fixed business fields onto the outgoing JSON.
 * resultCallback forwards the final JSON result through H5Helper.callBackToH5 to the listener
 * given at construction.
 */
package ctrip.android.pay.presenter;

import android.content.Context;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.android.common.hybrid.plugin.H5BusinessJob;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码/指纹校验H5入口 presenter
 */
public class HybridPasswordOrFingerVerifyPresenter extends PasswordOrFingerVerifyPresenter {

    /**
     * Target of every result passed on in resultCallback; it holds whatever the caller supplied.
     */
    private H5BusinessJob.BusinessResultListener mListener = null;

    public HybridPasswordOrFingerVerifyPresenter(Context context, JSONObject params, H5BusinessJob.BusinessResultListener listener) {
        super(context, params);
        mListener = listener;
    }

    /**
     * 在这里解析入参
     */
    @Override
    public HashMap<String, Object> parseInParams(JSONObject params) {
        // When a replacement is registered under index 1, it takes over the whole method.
        if (ASMUtils.getInterface("9f8981635ca5ee6ef973706da6c34f7e", 1) != null) {
            return (HashMap<String, Object>) ASMUtils.getInterface("9f8981635ca5ee6ef973706da6c34f7e", 1).accessFunc(1, new Object[]{params}, this);
        }
        // Null input yields null rather than an empty map, while an object without either key
        // yields an empty map.
        if (params == null) {
            return null;
        }
        HashMap<String, Object> deviceInputInfoModel = new HashMap<>();

        // Keys are renamed: "reason" becomes "fingerText" and "pwdreason" becomes "passwordText".
        // A key that is absent or holds JSON null is left out.
        try {
            if (!params.isNull("reason")) {// 指纹框描述 optional String  //fingerText
                deviceInputInfoModel.put("fingerText", PayResourcesUtilKt.getStringFromJson(params, "reason"));
            }
            if (!params.isNull("pwdreason")) {// 密码框描述  optional String  //passwordText
                deviceInputInfoModel.put("passwordText", PayResourcesUtilKt.getStringFromJson(params, "pwdreason"));
            }
        } catch (Exception e) {// 捕获所有类型的异常
            e.printStackTrace();
        }

        return deviceInputInfoModel;
    }


    @Override
    public void putParamsToOutJsonObject(JSONObject outParams) {
        if (ASMUtils.getInterface("9f8981635ca5ee6ef973706da6c34f7e", 2) != null) {
            ASMUtils.getInterface("9f8981635ca5ee6ef973706da6c34f7e", 2).accessFunc(2, new Object[]{outParams}, this);
            return;
        }
        if (outParams == null) {
            return;
        }
        try {
            // businessType is written as the string "12000" and platform as the integer 2. put
            // replaces any values already under these keys.
            outParams.put("businessType", "12000");
            outParams.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resultCallback(JSONObject result) {
        if (ASMUtils.getInterface("9f8981635ca5ee6ef973706da6c34f7e", 3) != null) {
            ASMUtils.getInterface("9f8981635ca5ee6ef973706da6c34f7e", 3).accessFunc(3, new Object[]{result}, this);
            return;
        }
        // A missing or non-integer resultCode throws JSONException, which is caught here, so the
        // result is forwarded either way.
        if (result != null) {
            try {
                result.getInt("resultCode");
            } catch (JSONException e) {
            }
        }
        // Called even when result is null.
        H5Helper.callBackToH5(result, mListener);
    }
}
