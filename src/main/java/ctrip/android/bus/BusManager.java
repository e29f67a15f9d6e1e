/*
 * Keeps one static provider, set by init, and forwards every lookup and registration to it. It
 * also turns names and URLs into lookup keys. init must run before any other call here, or those
 * calls reach a null provider.
 */
package ctrip.android.bus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class BusManager {
    private static BusObjectProvider busObjectProvider;

    public interface AsyncBusObjectCallback {
        void onFindBusObject(BusObject busObject);
    }

    static BusObject findBusObject(String host) {
        return busObjectProvider.findBusObject(host);
    }

    static void asyncFindBusObject(Context context, String host, AsyncBusObjectCallback callback) {
        busObjectProvider.asyncFindBusObject(context, host, callback);
    }

    static boolean register(BusObject busObject) {
        return busObjectProvider.register(busObject);
    }

    /**
     * Cuts at the first '/'. For example, "hotel/order/list" gives "hotel", "hotel" stays "hotel",
     * and null or "" gives null.
     */
    static String extractBizName(String bizName) {
        String result = null;
        if (!TextUtils.isEmpty(bizName)) {
            int index = bizName.indexOf('/');
            if (index == -1) {
                result = bizName;
            } else {
                result = bizName.substring(0, index);
            }
        }
        return result;
    }

    static String getUriHost(String url) {
        return Uri.parse(url).getHost();
    }

    public static void init(BusObjectProvider provider) {
        busObjectProvider = provider;
    }
}
