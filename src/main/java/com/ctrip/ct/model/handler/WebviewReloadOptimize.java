package com.ctrip.ct.model.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.ctrip.ct.ui.widget.CorpWebView;
import com.ctrip.ct.util.DeviceUtils;

/**
 * Watches a web view's page load: a page still loading after RETRY_MS is reloaded once, one still
 * loading after DEGRADE_MS is marked failed and the error page is shown; a failed page reloads
 * when the network comes back. The messages go to the web view's handler (CorpWebView.RELOAD,
 * CorpWebView.SHOW_ERROR_PAGE).
 */
public class WebviewReloadOptimize {

    static final long RETRY_MS = 10000;
    static final long DEGRADE_MS = 20000;

    private final Context context;
    private final Handler handler;
    private boolean loadFailed;
    private boolean retried;
    private BroadcastReceiver networkReceiver;

    private final Runnable markFailed = new Runnable() {
        @Override
        public void run() {
            loadFailed = true;
        }
    };

    public WebviewReloadOptimize(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (loadFailed && DeviceUtils.isNetworkEnabled(c)) {
                    WebviewReloadOptimize.this.handler.sendEmptyMessage(CorpWebView.RELOAD);
                }
            }
        };
        this.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Called when a page starts: arms the retry (first start only) and the degrade timers. */
    public void retryDegrade() {
        removeMessages();
        if (!retried) {
            retried = true;
            handler.sendEmptyMessageDelayed(CorpWebView.RELOAD, RETRY_MS);
        }
        handler.postDelayed(markFailed, DEGRADE_MS);
        handler.sendEmptyMessageDelayed(CorpWebView.SHOW_ERROR_PAGE, DEGRADE_MS);
    }

    public void removeMessages() {
        handler.removeMessages(CorpWebView.RELOAD);
        handler.removeMessages(CorpWebView.SHOW_ERROR_PAGE);
        handler.removeCallbacks(markFailed);
    }

    /** The page finished or failed for good: no timers, and the next start may retry again. */
    public void reset() {
        removeMessages();
        retried = false;
    }

    public boolean getLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void unregisterReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }
}
