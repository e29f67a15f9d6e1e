/*
 * Implements the Encrypt plugin's three calls. Each replies through the plugin callback with a
 * success map plus a map holding a single outString. base64 encodes and MD5 digests the bytes of
 * inString, treating an absent key as empty input. encrypt uses EncodeUtil: for encType 1 it
 * encodes the input and then applies Base64, and for encType 2 it Base64-decodes, decodes with
 * EncodeUtil and reads the result as UTF-8 text.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class CRNEncryptPlugin implements CRNPlugin {


    /**
     * The field initializers supply empty input and encType 1 whenever conversion leaves those
     * fields unset.
     */
    public static class EncryptParams {
        public String inString = "";
        public int encType = 1;
    }

    /**
     * The single shape of every reply: {outString: ...}.
     */
    private WritableNativeMap wrapOutStr(String outString) {
        WritableNativeMap retMap = new WritableNativeMap();
        retMap.putString("outString", outString);
        return retMap;
    }

    @Override
    public String getPluginName() {
        return "Encrypt";
    }

    @CRNPluginMethod("base64")
    public void base64(Activity activity, String methodName, ReadableMap param,
                       Callback callback) {
        // Without "inString" an empty input is encoded. getBytes uses the platform default
        // charset.
        if (param.hasKey("inString")) {
            String inString = param.getString("inString");
            String outString = Base64.encodeToString(inString.getBytes(), Base64.NO_WRAP);
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("base64"),
                    wrapOutStr(outString));
        } else {
            String outString = Base64.encodeToString("".getBytes(), Base64.NO_WRAP);
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("base64"),
                    wrapOutStr(outString));
        }
    }

    @CRNPluginMethod("MD5")
    public void md5(Activity activity, String methodName, ReadableMap param,
                    Callback callback) {
        // Same fallback as base64: a missing inString digests zero bytes, and StringUtil.getMD5
        // produces the text.
        if (param.hasKey("inString")) {
            String inString = param.getString("inString");
            String outString = StringUtil.getMD5(inString.getBytes());
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("MD5"),
                    wrapOutStr(outString));
        } else {
            String outString = StringUtil.getMD5("".getBytes());
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("MD5"),
                    wrapOutStr(outString));
        }
    }

    @CRNPluginMethod("encrypt")
    public void encrypt(Activity activity, String methodName, ReadableMap param,
                        Callback callback) {
        EncryptParams encryptParams = ReactNativeJson.convertToPOJO(param, EncryptParams.class);
        String outString = "";
        // Any encType other than 1 or 2 leaves outString empty but still reports success.
        if (encryptParams.encType == 1) {
            outString = Base64.encodeToString(EncodeUtil.Encode(encryptParams.inString.getBytes()), Base64.NO_WRAP);
        } else if (encryptParams.encType == 2) {
            // The flag 2 is Base64.NO_WRAP, the same flag used for the encType 1 output. If
            // building the UTF-8 string fails, outString stays empty.
            byte[] desBytes = EncodeUtil.Decode(Base64.decode(encryptParams.inString, 2));
            try {
                outString = new String(desBytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("error whene parse string to utf-8", e);
            }
        }

        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("encrypt"),
                wrapOutStr(outString));

    }

}
