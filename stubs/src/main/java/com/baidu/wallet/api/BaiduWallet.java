// Stand-in for the Baidu Wallet SDK (com.baidu.wallet.api, not served): no wallet app is reached,
// so every payment answers unpaid (state 2, cancelled) on the main thread, and the web logout has
// no wallet session to clear.
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class BaiduWallet {
    public static final int STATE_CANCEL = 2;
    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String orderInfo, final PayCallBack callBack, Map<String, String> params) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayResult(STATE_CANCEL, "unpaid");
            }
        });
    }

    public static void webLogout(Context context) {
    }
}
