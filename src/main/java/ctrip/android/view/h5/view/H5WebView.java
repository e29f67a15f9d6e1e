/*
 * Wraps a WebView for one H5 page. init turns on script, DOM storage and file access, installs a
 * client that records load state in the public flags and forwards each load event to the
 * fragment's listener, and exposes the plugin objects to the page script. loadUrlWithPackageCheck
 * refuses a file: page whose file is missing and reports that as a load error. Plugin answers go
 * back through callBackToH5, which builds a bridge call and runs it with asyncExcuteJS on the main
 * thread. clear drops the listener and destroys the view.
 */
package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.interfaces.H5CalendarEventListener;
import ctrip.android.view.h5.interfaces.H5HyAppEventListener;
import ctrip.android.view.h5.interfaces.H5HyBusinessEventListener;
import ctrip.android.view.h5.interfaces.H5HyGeoLocationEventListener;
import ctrip.android.view.h5.interfaces.H5HyToolEventListener;
import ctrip.android.view.h5.interfaces.H5LocateEventListener;
import ctrip.android.view.h5.interfaces.H5NavEventListener;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.bus.Bus;
import ctrip.android.pay.facekitwrap.H5LivenessPlugin;
import ctrip.android.common.hybrid.plugin.H5BusinessPlugin;
import ctrip.android.view.h5.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5.util.H5Global;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEventBase;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * The web view of an H5 page: reports the page's load events to its fragment, offers the
 * plugins to the page's script (the JavaScript bridge), runs scripts in the page and answers the
 * page's plugin calls (callBackToH5). A local package page is loaded only when its file is
 * installed.
 */
public class H5WebView extends WebView {

    /** The page's load events, as the fragment handles them. */
    public interface IWebViewEventListener {
        void writeLog(String text);

        /**
         * True means the listener took the URL over and the web view does not load it.
         */
        boolean overrideUrlLoading(WebView webView, String url);

        /**
         * The listener has to call proceed or cancel on the handler; with no listener the view
         * cancels it itself.
         */
        void receivedSslError(WebView webView, SslErrorHandler handler, SslError error);

        void onPageStarted(WebView webView, String url, Bitmap icon);

        void receivedError(WebView webView, int errorCode, String description, String failingUrl);

        /**
         * This class always passes isReload as false; canGoBackward is the view's canGoBack at
         * that moment.
         */
        void onPageFinished(WebView view, String url, boolean isReload, boolean canGoBackward);

        void updateVisitedHistory(WebView webView, String url, boolean isReload);
    }

    /** The value a script evaluated to. */
    public interface JavaScriptExecuteResultListener {
        /**
         * The result is the JSON text of the value, so a script string arrives quoted and
         * undefined arrives as "null".
         */
        void onResult(String result);
    }

    /** The page has the bridge script running (it said so through notifyBridgeJSReady). */
    public boolean isBridgeSupport = false;
    /**
     * Set by a load error or a missing package file and cleared when a page starts, so it speaks
     * only of the latest load.
     */
    public boolean isWebPageLoadFailed = false;
    /**
     * Set when a page finishes and cleared when one starts; a load refused for a missing file
     * neither sets nor clears it.
     */
    public boolean isWebPageLoadFinished = false;
    /**
     * Set to the requested URL before loading, then replaced by the URL the page actually started
     * with, which can differ after a redirect.
     */
    public String lastLoadUrl = "";

    /**
     * Read at each client callback, so once clear nulls it, later events are dropped.
     */
    private IWebViewEventListener eventListener;
    /**
     * This class only stores the plugin-group handlers for other code to set and read; each is
     * null until set.
     */
    private H5UtilEventListener utilEventListener;
    private CtripHandleDialogFragmentEventBase dialogFragmentEventHandler;
    private H5NavEventListener navEventListener;
    private H5BusinessEventListener businessEventListener;
    private H5HyToolEventListener hyToolEventListener;
    private H5HyBusinessEventListener hyBusinessEventListener;
    private H5HyAppEventListener hyAppEventListener;
    private H5CalendarEventListener calendarEventListener;
    private H5LocateEventListener locateEventListener;
    private H5HyGeoLocationEventListener hyGeoLocationEventListener;

    /**
     * The constructors only build the view; the settings, the client that reports events and the
     * bridge plugins all come from init.
     */
    public H5WebView(Context context) {
        super(context);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the page up for the fragment: settings, load events and the plugins of the bridge. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void init(H5Fragment fragment, String url, IWebViewEventListener listener) {
        eventListener = listener;
        WebSettings settings = getSettings();
        // Script is needed for the bridge and for evaluateJavascript, and file access for package
        // pages loaded from file: URLs.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a listener this returns false and the web view loads the URL itself.
                return eventListener != null && eventListener.overrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load resets both flags and records the started URL before the listener is
                // told, so the listener reads the current state.
                isWebPageLoadFailed = false;
                isWebPageLoadFinished = false;
                lastLoadUrl = url;
                if (eventListener != null) eventListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isWebPageLoadFailed = true;
                if (eventListener != null) eventListener.receivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the resource whose certificate failed.
                if (eventListener != null) eventListener.receivedSslError(view, handler, error);
                else handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isWebPageLoadFinished = true;
                if (eventListener != null) eventListener.onPageFinished(view, url, false, view.canGoBack());
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (eventListener != null) eventListener.updateVisitedHistory(view, url, isReload);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The app's HTTP proxy may answer the request itself; a null answer falls back to
                // the web view's own loading.
                WebResourceResponse proxied = HttpServiceProxyClient.getInstance().getWebViewResourceRequestProxy()
                        .proxyWebViewResourceRequest(request.getUrl().toString(), request.getRequestHeaders(), request.getMethod());
                return proxied != null ? proxied : super.shouldInterceptRequest(view, request);
            }
        });
        // Each plugin is reachable from script under its TAG; the liveness plugin is added only
        // when there is a fragment, the other two even without one.
        addJavascriptInterface(new H5BaseUtilPlugin(fragment), H5BaseUtilPlugin.TAG);
        addJavascriptInterface(new H5BusinessPlugin(fragment), H5BusinessPlugin.TAG);
        if (fragment != null) addJavascriptInterface(new H5LivenessPlugin(fragment), H5LivenessPlugin.TAG);
        // pay's "Pay_a": the pay module adds it to this view through its Bus host
        Bus.callData(getContext(), "payment/H5PayPlugin", this, fragment);
    }

    /**
     * Loads the page. A local package page (file:) whose file is not installed is not loaded: the
     * load fails with ERROR_FILE_NOT_FOUND.
     */
    public void loadUrlWithPackageCheck(String url, Map<String, String> headers) {
        // A null URL is ignored and leaves every flag as it was.
        if (url == null) return;
        lastLoadUrl = url;
        if (url.startsWith("file://")) {
            String path = Uri.parse(url).getPath();
            // isFile is false for a folder as well as for a missing file.
            if (path == null || !new File(path).isFile()) {
                isWebPageLoadFailed = true;
                if (eventListener != null) {
                    // Reported through the same listener call as a web view error, but
                    // onPageStarted never runs for this load.
                    eventListener.receivedError(this, WebViewClient.ERROR_FILE_NOT_FOUND, "package file not installed", url);
                }
                return;
            }
        }
        // Headers default to an empty map, so loadUrl always gets one.
        loadUrl(url, headers == null ? new HashMap<String, String>() : headers);
    }

    /** The page said its bridge script is ready: plugin answers and page events can be sent. */
    public void bridgeJSReadyNotifyFromJS() {
        // Set once and not cleared by this class, not even when a later page starts.
        isBridgeSupport = true;
    }

    /** Sends the answer or event under the tag to the page's bridge. */
    public void callBackToH5(String tagName, Object result) {
        // Builds {"tagname": tag, "param": result}, leaving param out for a null result; put fails
        // only on a bad value such as a NaN number, and then nothing is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("tagname", tagName);
            if (result != null) json.put("param", result);
        } catch (JSONException e) {
            return;
        }
        // Sent whether or not isBridgeSupport is set; the script itself evaluates to false when
        // the page has no window.app.callback.
        asyncExcuteJS(H5Global.makeBridgeCallbackJSString(json), null);
    }

    /** Runs the script in the page on the main thread; the listener gets its value as evaluated. */
    public void asyncExcuteJS(final String script, final JavaScriptExecuteResultListener listener) {
        // evaluateJavascript has to run on the main thread, while plugin calls from script arrive
        // on another thread, so the script is posted to the main thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no listener, the value is dropped.
                evaluateJavascript(script, listener == null ? null : new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        listener.onResult(value);
                    }
                });
            }
        });
    }

    /** Like asyncExcuteJS, but a string value reaches the listener as plain text (without JSON quotes). */
    public void customAsyncExcuteJS(String script, final JavaScriptExecuteResultListener listener) {
        asyncExcuteJS(script, new JavaScriptExecuteResultListener() {
            @Override
            public void onResult(String result) {
                if (listener == null) return;
                String value = result;
                // A quoted value is a JSON string: parsing it as the only item of an array undoes
                // its escapes, so an escaped \n becomes a real line break. If that parse fails,
                // only the outer quotes are removed.
                if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    try {
                        value = new org.json.JSONArray("[" + value + "]").getString(0);
                    } catch (JSONException e) {
                        value = value.substring(1, value.length() - 1);
                    }
                } else if ("null".equals(value)) {
                    value = "";
                }
                listener.onResult(value);
            }
        });
    }

    public void writeLog(String text) {
        // Dropped before init and after clear, when there is no listener.
        if (eventListener != null) eventListener.writeLog(text);
    }

    /** Stops the page and frees the web view. */
    public void clear() {
        // Loading stops and the listener is nulled before destroy, so the torn-down view reports
        // no event to the fragment; the view is not to be used after destroy.
        stopLoading();
        removeAllViews();
        eventListener = null;
        destroy();
    }

    public H5UtilEventListener getUtilEventListener() { return utilEventListener; }

    public void setUtilEventListener(H5UtilEventListener l) { utilEventListener = l; }

    public CtripHandleDialogFragmentEventBase getDialogFragmentEventHandler() { return dialogFragmentEventHandler; }

    public void setDialogFragmentEventHandler(CtripHandleDialogFragmentEventBase h) { dialogFragmentEventHandler = h; }

    public H5NavEventListener getNavEventListener() { return navEventListener; }

    public void setNavEventListener(H5NavEventListener l) { navEventListener = l; }

    public H5BusinessEventListener getBusinessEventListener() { return businessEventListener; }

    public void setBusinessEventListener(H5BusinessEventListener l) { businessEventListener = l; }

    public H5HyToolEventListener getHyToolEventListener() { return hyToolEventListener; }

    public void setHyToolEventListener(H5HyToolEventListener l) { hyToolEventListener = l; }

    public H5HyBusinessEventListener getHyBusinessEventListener() { return hyBusinessEventListener; }

    public void setHyBusinessEventListener(H5HyBusinessEventListener l) { hyBusinessEventListener = l; }

    public H5HyAppEventListener getHyAppEventListener() { return hyAppEventListener; }

    public void setHyAppEventListener(H5HyAppEventListener l) { hyAppEventListener = l; }

    public H5CalendarEventListener getCalendarEventListener() { return calendarEventListener; }

    public void setCalendarEventListener(H5CalendarEventListener l) { calendarEventListener = l; }

    public H5LocateEventListener getLocateEventListener() { return locateEventListener; }

    public void setLocateEventListener(H5LocateEventListener l) { locateEventListener = l; }

    public H5HyGeoLocationEventListener getHyGeoLocationEventListener() { return hyGeoLocationEventListener; }

    public void setHyGeoLocationEventListener(H5HyGeoLocationEventListener l) { hyGeoLocationEventListener = l; }
}
