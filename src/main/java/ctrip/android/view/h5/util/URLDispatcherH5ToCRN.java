package ctrip.android.view.h5.util;

import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.view.h5.url.H5URL;

/**
 * An H5 address may carry the page it is to be replaced by, Base64-encoded in its crnurl
 * parameter (a CRN page, or another address).
 */
public class URLDispatcherH5ToCRN {
    public static final String KEY_CRN_URL = "crnurl";

    /** The decoded replacement address, "" when the URL carries none or it does not decode. */
    public static String getH5ToCRNByBase64Url(String url) {
        String encoded = H5URL.getQueryIgnoreCase(KEY_CRN_URL, url);
        if (TextUtils.isEmpty(encoded)) return "";
        try {
            return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }
}
