package ctrip.android.pay.view.component;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.ubt.CtripActionLogUtil;

/**
 * Base of the adapters that start a pay from a page of the H5 container ("Pay_a"): the page's
 * fragment and activity, the order's ids for the traces (paramMap), the query parameters of the
 * pay URL and the opening of the result page.
 */
public abstract class H5PayBaseAdapter {
    protected H5Fragment fragment;
    protected Activity context;
    /** The order's ids, sent with every trace of this pay. */
    protected final HashMap<String, String> paramMap = new HashMap<>();

    public H5PayBaseAdapter(H5Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment == null ? null : fragment.getActivity();
    }

    /** Starts the pay the page asked for with url (its parameters as a query). */
    public abstract void excute(String url);

    /** The decoded value of key in url's query ("a=1&b=2", with or without "...?" before it); "" when absent. */
    protected String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            String name = index < 0 ? pair : pair.substring(0, index);
            if (key.equals(name)) {
                return index < 0 ? "" : Uri.decode(pair.substring(index + 1));
            }
        }
        return "";
    }

    protected void logHybridEvent(String code, String value) {
        HashMap<String, Object> map = new HashMap<String, Object>(paramMap);
        map.put("value", value);
        CtripActionLogUtil.logTrace(code, map);
    }

    /** Loads url in this page. */
    protected void openUrl(String url) {
        H5PayUtil.loadUrl(fragment, url);
    }

    /** Opens url in a new container from activity, or in this page when activity is null. */
    protected void openUrl(Activity activity, String url) {
        if (activity == null) {
            openUrl(url);
        } else {
            CtripH5Manager.openUrl(activity, url, null);
        }
    }
}
