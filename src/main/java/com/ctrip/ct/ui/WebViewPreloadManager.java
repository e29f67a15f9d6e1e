package com.ctrip.ct.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads pages ahead of time in hidden web views (CRN Common.preloadWebViewInstance), so their
 * content is in the web cache when a frame opens them; each url reports once whether it loaded.
 */
public class WebViewPreloadManager {

    public interface OnPreloadListener {
        void onPreloaded(String url, boolean success);
    }

    private static WebViewPreloadManager instance;

    private final Map<String, WebView> webViews = new HashMap<>();

    public static synchronized WebViewPreloadManager getInstance() {
        if (instance == null) {
            instance = new WebViewPreloadManager();
        }
        return instance;
    }

    /** Must run on the main thread. */
    public void generatePreloadWebView(final OnPreloadListener listener, String... urls) {
        for (final String url : urls) {
            WebView webView = new WebView(CorpContextHolder.getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                private boolean reported;

                @Override
                public void onPageFinished(WebView view, String finished) {
                    report(view, true);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    report(view, false);
                }

                // once reported, the page is in the web cache: the hidden web view is let go
                private void report(WebView view, boolean success) {
                    if (!reported) {
                        reported = true;
                        listener.onPreloaded(url, success);
                        if (webViews.get(url) == view) {
                            webViews.remove(url);
                        }
                        view.destroy();
                    }
                }
            });
            WebView old = webViews.put(url, webView);
            if (old != null) {
                old.destroy();
            }
            webView.loadUrl(url);
        }
    }
}
