package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Base64 helpers of the SDK.
 */
public class Base64Util {

    /**
     * The value under key, Base64-decoded as UTF-8 text; "" when the key is missing or empty,
     * and the value as it is when it is not Base64.
     */
    public static String getDecodeStr(Map<String, String> params, String key) {
        if (params == null || !params.containsKey(key)) {
            return "";
        }
        String value = params.get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
