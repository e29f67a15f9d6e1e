package com.ctrip.ct;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what the app asks of its web views (page loads and scripts, in order), so that a run
 * can stand in for the pages: Robolectric's WebView loads nothing and runs no JavaScript.
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {

    /** One page load (script == null) or one script run in a web view. */
    public static class Request {
        public final WebView view;
        public final String url;
        public final String script;

        Request(WebView view, String url, String script) {
            this.view = view;
            this.url = url;
            this.script = script;
        }
    }

    private static final List<Request> requests = new ArrayList<>();

    @RealObject
    private WebView real;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        record(new Request(real, url, null));
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        record(new Request(real, null, script));
    }

    private static final List<Request> loads = new ArrayList<>();

    private static synchronized void record(Request request) {
        requests.add(request);
        if (request.script == null) {
            loads.add(request);
        }
    }

    /** All page loads since the start. */
    public static synchronized List<Request> loads() {
        return new ArrayList<>(loads);
    }

    /** The requests made since the last call. */
    public static synchronized List<Request> take() {
        List<Request> taken = new ArrayList<>(requests);
        requests.clear();
        return taken;
    }
}
