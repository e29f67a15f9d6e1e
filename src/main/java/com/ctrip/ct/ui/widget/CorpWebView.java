/*
 * A WebView subclass that hosts the app's hybrid pages. It registers JavaScript bridge objects,
 * sets its own user agent and settings, and sends each navigation to the dialer, an external app,
 * the Alipay SDK or an in-page command dispatcher. For the one page URL it is asked to load,
 * shouldInterceptRequest fetches the HTML itself, from disk or with a synchronous OkGo GET,
 * prepends two injected script blocks and returns that document; below Lollipop it copies cookies
 * between WebView and OkGo. The loadUrl, originLoadUrl and redirectUrl fields are shared:
 * loadUrl/postUrl and shouldOverrideUrlLoading set them, the interceptor matches requests against
 * them, and onPageFinished clears or updates them. Page callbacks drive a PageStatus object, a
 * WebviewReloadOptimize helper, loading indicators, a splash or no-network mask and a
 * keyboard-driven shift of the view.
 */
package com.ctrip.ct.ui.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.ctrip.ct.R;
import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.corpfoundation.listener.OnLoadWVErrorListener;
import com.ctrip.ct.corpfoundation.listener.OnLoadingDisplayListener;
import com.ctrip.ct.corpfoundation.ui.IOSConfirm;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.LeomaInterface;
import com.ctrip.ct.leoma.WebViewOperationDelegate;
import com.ctrip.ct.leoma.model.LeomaInteractionBean;
import com.ctrip.ct.model.dto.PageStatus;
import com.ctrip.ct.model.event.DisplayErrorPageEvent;
import com.ctrip.ct.model.event.DisplayNoNetTip;
import com.ctrip.ct.model.event.HideNoNetTip;
import com.ctrip.ct.model.event.HideSplashEvent;
import com.ctrip.ct.model.handler.WebviewReloadOptimize;
import com.ctrip.ct.model.hybird.H5CommonPlugin;
import com.ctrip.ct.model.hybird.H5MapPlugin;
import com.ctrip.ct.model.hybird.H5PayPlugin;
import com.ctrip.ct.model.log.LeomaLogInfo;
import com.ctrip.ct.model.log.WebViewLogger;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.model.protocol.NaviBarUpdateBackListener;
import com.ctrip.ct.model.protocol.OnNoNetRetryListerner;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.ui.activity.HomeActivity;
import com.ctrip.ct.ui.activity.WebViewActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CorpWebView extends WebView implements WebViewOperationDelegate {

    private final static String TAG = CorpWebView.class.getSimpleName();
    /**
     * Message codes understood by CorpWebviewHandler: RELOAD calls reload() and SHOW_ERROR_PAGE
     * calls showErrorPage() on the view, if the view is still reachable.
     */
    public final static int RELOAD = 0;
    public final static int SHOW_ERROR_PAGE = 1;
    /**
     * Filled in by setSettings with the user agent this view actually sends. The constructor's
     * local variable of the same name holds the stock agent instead.
     */
    public String userAgent;
    private Context ctx;
    /**
     * Set by the console handler when the Leoma bridge is missing, and cleared in every
     * onPageStarted. While true, splash and loading hiding are suppressed.
     */
    private boolean isReceivedError;
    /**
     * Set once the interceptor has served an injected document. Nothing in this class sets it back
     * to false, so after the first injection it stays true for this view.
     */
    private boolean isFinishInject;
    /**
     * Cleared in onPageStarted and set by the first css/js/png/jpg resource. It is required before
     * onPageFinished posts HideSplashEvent or hides the splash view.
     */
    private boolean isLoadResource;
    /**
     * OkGo cookies last pushed into CookieManager by syncCookieSaveFromResponse, so the next sync
     * can skip cookies that were already pushed.
     */
    private List<Cookie> lastCookieList;
    private IOSConfirm jsAlert;
    private String redirectUrl;
    /**
     * The URL whose main request shouldInterceptRequest serves itself. It is set by
     * loadUrl/postUrl and by every overridden navigation, and emptied once that URL finishes
     * loading.
     */
    private String loadUrl;
    /**
     * Last URL passed to loadUrl/postUrl. The interceptor falls back to it when loadUrl is empty,
     * and load-failure logs report it.
     */
    private String originLoadUrl;
    /**
     * Name of a page-supplied JavaScript function that onBackPressed calls instead of navigating
     * back. It is cleared whenever a started URL contains ".htm".
     */
    private String jsBackMethod;
    private String frameTitle;
    /**
     * Time of the last manual retry, in whole seconds. onReceivedError compares it with the
     * current second to choose a 0 ms or 2000 ms splash reset.
     */
    private long timeStamp;
    /**
     * Each call to pageStart, pageFinish and pageError is made while holding this object's
     * monitor. pageFinish's return value selects the finish branch.
     */
    private PageStatus statusHandler = new PageStatus();
    /**
     * When true, reload() re-posts postData to getUrl() instead of calling WebView.reload(). Only
     * postUrl sets it; loadUrl clears it.
     */
    private boolean isPostMethod;
    private byte[] postData;
    private NaviBarUpdateBackListener listener;
    private WebviewReloadOptimize reloadOpt;
    private OnLoadWVErrorListener mLoadErrorListener;
    private OnLoadingDisplayListener mLoadingDisplayListener;

    /**
     * Visible window height seen at the last layout pass. It starts at full screen height, meaning
     * no keyboard.
     */
    private int currentHeight = Config.ScreenHeight;
    /**
     * Pixels the view is currently shifted upward to keep the touched point visible above the
     * keyboard. It is 0 when the view is not shifted.
     */
    private float scrollSize = 0;
    /**
     * Y of the last ACTION_DOWN, recorded in dispatchTouchEvent and read by the keyboard layout
     * listener.
     */
    private float touchY = 0;

    public CorpWebView(Context context) {
        super(context);
        ctx = context;
        // Bridge objects are added before any page is loaded, so every page sees them from its
        // first script.
        initJSInterface();
        // Registration lets displayErrorPage receive DisplayErrorPageEvent. onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        dispatchKeyBoardEvent();
        // This reads the stock agent before setSettings replaces it. Only the first view, created
        // while CorpConfig.webViewVersion is still empty, records it.
        String userAgent = getSettings().getUserAgentString();
        if (!TextUtils.isEmpty(userAgent) && TextUtils.isEmpty(CorpConfig.webViewVersion)) {
            CorpConfig.webViewVersion = userAgent;
        }
        setSettings();
        initWebViewClient();
        // webViewHandler is a field initializer, so it is already built when the constructor body
        // runs and can be passed here.
        if (reloadOpt == null) {
            reloadOpt = new WebviewReloadOptimize(context, webViewHandler);
        }
    }


    /**
     * Runs reload or error-page requests on the view it wraps. A weak reference means queued
     * messages do not keep a destroyed view reachable; a message that arrives after collection is
     * dropped.
     */
    public static class CorpWebviewHandler extends Handler {
        private WeakReference<CorpWebView> weakReference;

        public CorpWebviewHandler(CorpWebView corpWebView) {
            this.weakReference = new WeakReference<>(corpWebView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CorpWebView corpWebView = weakReference.get();
            if (corpWebView != null) {
                switch (msg.what) {
                    case RELOAD:
                        corpWebView.reload();
                        break;
                    case SHOW_ERROR_PAGE:
                        corpWebView.showErrorPage();
                        break;
                }
            }
        }
    }

    /**
     * Handler passed to WebviewReloadOptimize in the constructor. It understands only RELOAD and
     * SHOW_ERROR_PAGE.
     */
    Handler webViewHandler = new CorpWebviewHandler(this);

    /**
     * Starts an ACTION_VIEW intent for an app scheme URL and returns true. If no activity can
     * handle it, it shows failTip in an OK dialog, unless the tip is empty or null, and returns
     * false. shouldOverrideUrlLoading returns that value, so false lets the WebView try to load
     * the URL itself.
     */
    private boolean awakenThirdApp(String appUrl, String failTip) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUrl));
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(failTip)) {
                new IOSConfirm.Builder(getContext())
                        .setMessage(failTip)
                        .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).createAlert().show();
            }
            return false;
        }
    }

    /**
     * Maps a command name from a leomacmd URL to a Leoma handler. Only "navi" and "open_url" are
     * mapped; any other name builds no bean and dispatches nothing.
     */
    private void dispatchHandler(String className, String content) {
        LeomaInteractionBean bean = new LeomaInteractionBean();
        String handler = "";
        if ("navi".equals(className)) {
            handler = "AppNavigator.init_frame";
        } else if ("open_url".equals(className)) {
            handler = "Business.open_url";
        }
        if (!TextUtils.isEmpty(handler)) {
            bean.setHandler(handler);
            bean.setInterAction(1);
            // navi carries the frame as a JSON object; open_url carries the url itself
            bean.setData("navi".equals(className) ? new JsonParser().parse(content).getAsJsonObject() : content);
            // Dispatched with interaction type 1 and a null callback. An invalid JSON body for
            // navi throws before this line, and the caller's catch swallows it.
            Leoma.getInstance().LeomaInterActionDispatcher(bean, null);
        }
    }


    /**
     * 监听键盘事件，判断时是否收起键盘
     */
    private void dispatchKeyBoardEvent() {
        // Shifts the whole view up when the keyboard would cover the touched point, and back down
        // when the keyboard closes. It acts only when this view is the WebViewComponent currently
        // shown by a BaseCorpActivity.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(11)
            @Override
            public void onGlobalLayout() {
                Activity currentActivity = CorpEngine.currentActivity();
                Fragment fragment = null;

                if (currentActivity != null) {
                    if (currentActivity instanceof BaseCorpActivity) {
                        fragment = ((BaseCorpActivity) currentActivity).currentView();
                    }
                    if (fragment != null && fragment instanceof WebViewComponent) {
                        if (((WebViewComponent) fragment).webView() == CorpWebView.this) {
                            // Devices whose release string starts with "4.0.4" skip the shift
                            // entirely.
                            if (!DeviceUtils.getReleaseVersion().startsWith("4.0.4")) {
                                Rect rect = new Rect();
                                getWindowVisibleDisplayFrame(rect);
                                //detect if the keyboard has been triggered by screen height
                                if ((Config.ScreenHeight - currentHeight) > 200) {
                                    // The keyboard was open at the last layout. If the visible
                                    // height grew by more than 200 px, the view animates back from
                                    // -scrollSize to 0. scrollSize is zeroed in either case.
                                    if ((rect.height() - currentHeight) > 200) {
                                        ObjectAnimator animator = ObjectAnimator.ofFloat(getWebView(), "translationY",
                                                new float[]{-(int) scrollSize, 0});
                                        animator.setDuration(300L);
                                        animator.setInterpolator(new DecelerateInterpolator());
                                        animator.start();
                                    }
                                    scrollSize = 0;
                                } else {
                                    // If the tap sits above the new visible bottom, it is still
                                    // visible and nothing moves. Example: screen 1920, keyboard
                                    // leaves 1100, tap at y 900; no shift, and currentHeight
                                    // becomes 1100.
                                    if (touchY < rect.height()) {
                                        currentHeight = rect.height();
                                        return;
                                    }
                                    if (rect.height() != Config.ScreenHeight) {
                                        // Example: currentHeight 1920, visible 1100, tap at y 1500
                                        // gives scrollSize 820, and the view slides up 820 px over
                                        // 300 ms. A shrink under 200 px is treated as no keyboard.
                                        scrollSize = currentHeight - rect.height();
                                        if (scrollSize < 200) {
                                            scrollSize = 0;
                                            currentHeight = rect.height();
                                            return;
                                        }
                                        ObjectAnimator animator = ObjectAnimator.ofFloat(getWebView(), "translationY",
                                                new float[]{0, -(int) scrollSize});
                                        animator.setDuration(300L);
                                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                                        animator.start();
                                    }
                                }
                                // Recording the height here lets the next pass detect the keyboard
                                // closing, for example 1100 back to 1920, a growth of 820 > 200.
                                currentHeight = rect.height();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initJSInterface() {
        // Page scripts reach these objects under the names LeomaCore, H5CommonPlugin, H5PayPlugin
        // and H5MapPlugin.
        this.addJavascriptInterface(new LeomaInterface(this), "LeomaCore");
        this.addJavascriptInterface(new H5CommonPlugin(this), "H5CommonPlugin");
        this.addJavascriptInterface(new H5PayPlugin(), "H5PayPlugin");
        this.addJavascriptInterface(new H5MapPlugin(this), "H5MapPlugin");
    }

    private void initWebViewClient() {
        this.setWebViewClient(new WebViewClient() {
            // Hides the loading indicator early, based on the first resources after injection. A
            // stylesheet with no error hides it after 300 ms. Otherwise the first css/js/png/jpg
            // after injection hides it after 3000 ms, but only while isLoadResource is still
            // false.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (url.contains(".css") && isFinishInject && !isReceivedError) {
                    if (CorpWebView.this.mLoadingDisplayListener != null) {
                        mLoadingDisplayListener.hideLoading(300L);
                    }
                    isLoadResource = true;
                } else if (url.contains(".css") || url.contains(".js") || url.contains(".png") || url.contains(".jpg")) {
                    if (isFinishInject && !isLoadResource) {
                        if (CorpWebView.this.mLoadingDisplayListener != null) {
                            mLoadingDisplayListener.hideLoading(3000L);
                        }
                    }
                    isLoadResource = true;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CorpLog.i("onPageFinished", url);
                super.onPageFinished(view, url);
                //no failed
                if (!reloadOpt.getLoadFailed()) {
                    reloadOpt.reset();
                } else {
                    reloadOpt.removeMessages();
                    reloadOpt.setLoadFailed(false);
                }
                view.clearFocus();
                view.requestFocus();
                // The splash is hidden only if no bridge error occurred and at least one tracked
                // resource loaded.
                if (!isReceivedError && isLoadResource) {
                    EventBus.getDefault().post(new HideSplashEvent());
                }
                synchronized (statusHandler) {
                    // The page status returns 0 or -1 here; any other value changes nothing but
                    // the final hideLoading.
                    int status = statusHandler.pageFinish(url);
                    switch (status) {
                        case 0:
                            // 页面加载完成且与loadUrl相同时清空loadUrl
                            if (url.equals(loadUrl)) {
                                // Emptying loadUrl makes the interceptor fall back to
                                // originLoadUrl for the next matching request.
                                loadUrl = "";
                            }
                            redirectUrl = (url.contains("history://") ? redirectUrl : url);
                            if (CorpActivityNavigator.getInstance().currentActivity() instanceof HomeActivity) {
                                EventBus.getDefault().post(new HideNoNetTip());
                            } else {
                                CorpSplashView spv = CorpSplashView.getInstance();
                                if (spv != null && spv.isAdded() && !isReceivedError && isLoadResource) {
                                    spv.hideAll(0L);
                                }
                            }

                            // The navigation bar's back label follows the WebView history computed
                            // by canGoBack.
                            if (listener != null) {
                                if (canGoBack()) {
                                    CorpLog.i(TAG, "can go back true");
                                    listener.shouldUpdateBackText(true);
                                } else {
                                    CorpLog.i(TAG, "can go back false");
                                    listener.shouldUpdateBackText(false);
                                }
                            }
                            if (jsBackMethod != null) {
                                // This reassigns the current value to itself, leaving jsBackMethod
                                // unchanged.
                                setJsBackMethod(jsBackMethod);
                            }
                            break;
                        case -1:
                            // On the home screen, a no-network tip is posted. Elsewhere, a splash
                            // mask is shown whose retry button stamps the time and reloads.
                            if (CorpActivityNavigator.getInstance().currentActivity() instanceof HomeActivity) {
                                EventBus.getDefault().post(new DisplayNoNetTip());
                            } else {
                                CorpSplashView spv = CorpSplashView.getInstance(CorpEngine.currentActivity(), new OnNoNetRetryListerner() {
                                    @Override
                                    public void onRetry() {
                                        // Seconds since the epoch, compared in onReceivedError
                                        // against the error's time.
                                        timeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
                                        reload();
                                    }
                                });
                                spv.showMask(0L);
                            }
                            break;
                    }
                }

                // The loading indicator is hidden at the end of every finished load, whatever the
                // status.
                if (CorpWebView.this.mLoadingDisplayListener != null) {
                    mLoadingDisplayListener.hideLoading(0L);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (CorpWebView.this.mLoadingDisplayListener != null) {
                    // With no network type on the home screen, the method returns before any later
                    // step. The error flags, page status and jsBackMethod are then left as they
                    // were for this start.
                    if (TextUtils.isEmpty(DeviceUtils.getNetWorkType())) {
                        if (CorpActivityNavigator.getInstance().currentActivity() instanceof HomeActivity) {
                            return;
                        }
                    }
                    mLoadingDisplayListener.displayLoading(0L);
                }
                reloadOpt.retryDegrade();
                // Both flags restart for each page, so the resource and error checks above only
                // see the current load.
                isReceivedError = false;
                isLoadResource = false;
                synchronized (statusHandler) {
                    statusHandler.pageStart(url);
                }
                // A new .htm document drops the previous page's JavaScript back handler.
                if (url.contains(".htm")) {
                    jsBackMethod = null;
                }
                setJsBackMethod(jsBackMethod);
                CorpLog.i("onPageStarted", url);
                super.onPageStarted(view, url, favicon);
            }

            /**
             * from API 23 deprecate this callback function {@see this#onReceivedError(WebView, WebResourceRequest, WebResourceError)}
             * @param view
             * @param errorCode
             * @param description
             * @param failingUrl
             */
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                CorpLog.e("onReceivedError", "url:" + failingUrl + ";errorcode:" + errorCode + ";description:" + description);

                // Every error, including those for subresources on API 23+, resets the retry
                // helper and uploads a LOADFAILED log for originLoadUrl.
                reloadOpt.reset();
                LeomaLogInfo.getInstance().
                        addLogAtMessageLevel(LeomaLogInfo.Status.LOADFAILED,
                                originLoadUrl, "errorcode:" + errorCode + ";description:" + description);
                LeomaLogInfo.getInstance().uploadLogInfo(LeomaLogInfo.Level.INFO, LeomaLogInfo.Type.MESSAGE, null);

                super.onReceivedError(view, errorCode, description, failingUrl);
                synchronized (statusHandler) {
                    statusHandler.pageError(failingUrl);
                }
                if (CorpSplashView.getInstance() != null && CorpSplashView.getInstance().isShowing()) {
                    // Example: retry stamped at second 100 and error at second 101 gives 1 < 2, so
                    // the splash resets after 2000 ms. An error at 102 or later resets it at once.
                    if ((Calendar.getInstance().getTimeInMillis() / 1000L - timeStamp) >= 2) {
                        CorpSplashView.getInstance().reset(0L);
                    } else {
                        CorpSplashView.getInstance().reset(2000L);
                    }
                } else {
                    // Without a visible splash, only a failure of the tracked main URL shows the
                    // error page; subresource failures do not.
                    if (failingUrl.equals(loadUrl)) {
                        showErrorPage();
                    }
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Converts the API 23 callback to the older signature so both paths share one
                // handler.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel();
                reloadOpt.reset();
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On API 21+, the request form is reduced to its URL string so both paths share
                // one interceptor.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                CorpLog.e(TAG, "shouldInterceptRequest url is : " + url);
                WebResourceResponse response = null;
                if (TextUtils.isEmpty(url)) {
                    response = super.shouldInterceptRequest(view, url);
                } else {
                    if (TextUtils.isEmpty(loadUrl)) {
                        loadUrl = originLoadUrl;
                    }

                    // Only the tracked page URL, compared ignoring case, is served here; every
                    // other request, and any URL starting with the Alipay mobile API host, goes to
                    // the default path.
                    if (!url.equalsIgnoreCase(loadUrl) || url.startsWith("https://mapi.alipay.com")) {
                        response = super.shouldInterceptRequest(view, url);
                    } else {
                        CorpLog.e("shouldInterceptRequest", url);
                        String content = null;
                        if (loadUrl.startsWith("file:///")) {
                            File file = new File(loadUrl.replace("file://", ""));
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(file);
                                content = IOUtils.toString(fis, "UTF-8");
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(fis);
                            }
                        } else {
                            try {
                                // A blocking GET with no retries. Cookies reach it through OkGo's
                                // cookie jar, which syncCookieLoadForRequest fills below Lollipop.
                                Response rsp = OkGo.<String>get(loadUrl)
                                        .converter(new StringConvert())
                                        .retryCount(0)
                                        .adapt()
                                        .execute();
                                if (rsp != null && rsp.code() == 200) {
                                    // When a 302 ended on a different URL, the WebView is sent to
                                    // that final URL instead. Because loadUrl() sets the tracked
                                    // URL, the next request is the one intercepted and injected.
                                    if (rsp.getRawResponse().priorResponse() != null && rsp.getRawResponse().priorResponse().code() == 302 &&
                                            !(rsp.getRawResponse().request().url().toString().equals(loadUrl))) {
                                        final Response finalRsp = rsp;
                                        CorpTaskDispatcher.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadUrl(finalRsp.getRawResponse().request().url().toString());
                                            }
                                        });
                                        // response is still null here, so the WebView also handles
                                        // this original request itself.
                                        return response;
                                    } else {
                                        content = (String) rsp.body();
                                        // This copies any new OkGo cookies for the URL into
                                        // CookieManager, below Lollipop only.
                                        syncCookieSaveFromResponse(loadUrl);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure of the HTTP fetch shows the error page on the UI
                                // thread and returns null for this request. A non-200 reply
                                // instead just falls through to the default load.
                                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorPage();
                                    }
                                });
                            }
                        }

                        // The first exact "<!DOCTYPE html>" is removed and re-added at the front,
                        // followed by the two Leoma scripts. Example: "<!DOCTYPE html><html>…"
                        // becomes "<!DOCTYPE
                        // html>\r\n<script>A</script>\r\n<script>B</script>\r\n<html>…".
                        if (!TextUtils.isEmpty(content)) {
                            String doctype = "<!DOCTYPE html>";
                            String htmlContent = "";
                            if (content.contains(doctype)) {
                                int doctypeIndex = content.indexOf(doctype);
                                htmlContent = content.substring(0, doctypeIndex) + content.substring(doctypeIndex + doctype.length());
                            } else {
                                htmlContent = content;
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append("<!DOCTYPE html>\r\n");
                            sb.append("<script>");
                            sb.append(Leoma.getInstance().getInjectJs());
                            sb.append("</script>\r\n");
                            sb.append("<script>");
                            sb.append(Leoma.getInstance().getCurrentSiteInjectJs());
                            sb.append("</script>\r\n");
                            sb.append(htmlContent);
                            htmlContent = sb.toString();
                            response = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(htmlContent.getBytes()));
                            // This marks that an injected page has been served. onLoadResource
                            // uses it before hiding the loading indicator.
                            isFinishInject = true;
                        }
                    }
                }
                return response;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            // Every overridden navigation resets the retry helper and becomes the tracked loadUrl,
            // so the interceptor will serve that page. Returning true consumes the URL; false lets
            // the WebView load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CorpLog.e("shouldOverrideUrlLoading", url);
                reloadOpt.reset();
                loadUrl = url;
                boolean result = true;
                if (url.contains("tel:")) {
                    if (url.contains("tel://")) {//兼容tel:// 失效问题
                        url = url.replace("tel://", "tel:");
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    ctx.startActivity(intent);
                    return result;
                } else if (url.contains("history://")) {
                    return result;
                }
                // Known third-party app schemes are opened externally, with a tip shown if the app
                // is missing.
                if (url.startsWith("weixin://wap/pay")) {
                    String wechatNotInstallTip = getContext().getResources().getString(R.string.wechat_not_installed);
                    result = awakenThirdApp(url, wechatNotInstallTip);
                } else if (url.startsWith("baiduboxlite://") || url.startsWith("baiduboxapp://")) {
                    String baiduBoxSuggestTip = getContext().getResources().getString(R.string.adv_baidu_box_suggest);
                    result = awakenThirdApp(url, baiduBoxSuggestTip);
                } else if (url.contains("Home/Home/Home")) {//首页地址
                    // The home URL is reloaded through this class's loadUrl, so the URL fields are
                    // updated; the original navigation is consumed.
                    CorpWebView.this.loadUrl(url);
                } else if (url.startsWith("upwrp://")) {
                    result = awakenThirdApp(url, null);
                } else {
                    // The Alipay SDK gets the URL first. If it takes the URL, the result stays
                    // true. Its callback loads any return URL on the UI thread once payment ends.
                    boolean payResult = new PayTask(CorpEngine.currentActivity()).payInterceptorWithUrl(url, true, new H5PayCallback() {

                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            // 支付结果返回
                            final String url = result.getReturnUrl();
                            if (!TextUtils.isEmpty(url)) {
                                CorpTaskDispatcher.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CorpWebView.this.loadUrl(url);
                                    }
                                });
                            }
                        }

                    });
                    if (!payResult) {//非支付连接
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            result = awakenThirdApp(url, null);
                        } else {
                            result = false;
                            if (url.contains("leomacmd")) {
                                try {
                                    String leomaUrl = URLDecoder.decode(url.substring(url.indexOf("leomacmd"), url.length()), "utf-8");
                                    leomaUrl = leomaUrl.replace("leomacmd", "http");
                                    URL leomaCallUrl = new URL(leomaUrl);
                                    String methodName = leomaCallUrl.getHost();
                                    String data = leomaCallUrl.getQuery() == null ? null : leomaUrl.substring(leomaUrl.indexOf('?') + 1);
                                    // Any non-empty command name consumes the navigation, even
                                    // when dispatchHandler maps it to nothing. A parse or dispatch
                                    // exception leaves the result false.
                                    if (!TextUtils.isEmpty(methodName)) {
                                        dispatchHandler(methodName, data);
                                        result = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return result;
            }
        });

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                CorpLog.e("onConsoleMessage", consoleMessage.message());
                // A page that ran without the injected Leoma object is reloaded. The error flag
                // set here holds only until onPageStarted clears it, and it blocks splash hiding
                // meanwhile.
                if (consoleMessage.message().contains("Uncaught ReferenceError: Leoma is not defined")) {
                    isReceivedError = true;
                    reload();
                } else {
                    WebViewLogger.getInstance().sendErrorLog(WebViewLogger.WebViewStatus.ConsoleMessage, loadUrl,
                            consoleMessage.message());
                }
                // Returning true marks every console message as handled here.
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                //允许定位
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                jsAlert = getBaseIOSConfirmBuilder(message, result)
                        .createAlert();
                jsAlert.setCancelable(true);
                jsAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                jsAlert.show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                CorpLog.d("onJsConfirm", message);
                jsAlert = getBaseIOSConfirmBuilder(message, result)
                        .setNegativeButton(ctx.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                                dialog.dismiss();
                            }
                        }).createConfirm();
                jsAlert.setCancelable(false);
                jsAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                jsAlert.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setSettings() {
        WebSettings settings = this.getSettings();
        if (CorpConfig.isCorp) {
            userAgent = AppUtils.getUserAgent(settings);
        } else {
            userAgent = AppUtils.getUserAgentForOtherCorp(settings);
        }
        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(CorpConfig.appContext.getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // Caching is off, so every load goes to the network or the interceptor.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Env.isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are enabled per WebView on Lollipop and above.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0起webview默认不允许https页面中加载http资源，这里允许混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }

    /**
     * 显示错误页面
     */
    private void showErrorPage() {
        if (CorpActivityNavigator.getInstance().currentActivity() instanceof HomeActivity) {
            EventBus.getDefault().post(new DisplayNoNetTip());
        } else {
            CorpSplashView spv = CorpSplashView.getInstance(CorpEngine.currentActivity(), new OnNoNetRetryListerner() {
                @Override
                public void onRetry() {
                    timeStamp = Calendar.getInstance().getTimeInMillis() / 1000L;
                    reload();
                }
            });
            spv.showMask(0L);
        }

        if (CorpWebView.this.mLoadingDisplayListener != null) {
            mLoadingDisplayListener.hideLoading(0L);
        }
        stopLoading();
    }


    @Override
    public void reload() {
        if (isPostMethod) {
            this.postUrl(this.getUrl(), postData);
        } else {
            super.reload();
        }
    }


    /**
     * 同步Cookie输入请求中
     *
     * @param url
     */
    private void syncCookieLoadForRequest(String url) {

        //5.0以下需要将WebView的Cookie同步给okhttp
        //同步之后，就算用okhttp去请求也会携带cookie
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                String cookieStr = CookieManager.getInstance().getCookie(url);
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (!TextUtils.isEmpty(cookieStr)) {
                    String[] cookieStrSplit = cookieStr.split(";");
                    List<Cookie> cookies = new ArrayList<Cookie>(cookieStrSplit.length);
                    for (String singleCookieString : cookieStrSplit) {
                        cookies.add(Cookie.parse(httpUrl, singleCookieString));
                    }
                    OkGo.getInstance().getCookieJar().getCookieStore().saveCookie(httpUrl, cookies);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 同步成功请求的cookies到WebView
     *
     * @param url
     */
    private void syncCookieSaveFromResponse(String url) {
        //5.0之后不需要做什么东西
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    // Below Lollipop, cookies OkGo holds for the URL are pushed into
                    // CookieManager.
                    List<Cookie> cookieList = OkGo.getInstance().getCookieJar().getCookieStore().getCookie(HttpUrl.parse(url));
                    // On the first sync, every cookie is pushed and remembered.
                    if (com.ctrip.ct.corpfoundation.utils.IOUtils.isListEmpty(lastCookieList)) {
                        lastCookieList = cookieList;
                        if (!com.ctrip.ct.corpfoundation.utils.IOUtils.isListEmpty(cookieList)) {
                            for (Cookie cookie : cookieList) {
                                CookieManager.getInstance().setCookie(url, cookie.toString());
                            }
                        }
                    } else {
                        // Later syncs push only cookies not pushed last time. Example: last [a,b]
                        // and now [a,b,c] pushes only c.
                        if (!com.ctrip.ct.corpfoundation.utils.IOUtils.isListEmpty(lastCookieList)
                                && !com.ctrip.ct.corpfoundation.utils.IOUtils.isListEmpty(cookieList)) {
                            for (Cookie cookie : lastCookieList) {
                                if (cookieList.contains(cookie)) {
                                    cookieList.remove(cookie);
                                }
                            }
                        }
                        if (!com.ctrip.ct.corpfoundation.utils.IOUtils.isListEmpty(cookieList)) {
                            for (Cookie cookie : cookieList) {
                                CookieManager.getInstance().setCookie(url, cookie.toString());
                            }
                        }
                        // Only the cookies pushed in this round are remembered.
                        lastCookieList = cookieList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * This returns the tracked page URL rather than the WebView's own current URL. reload() relies
     * on it for POST replay.
     */
    public String getUrl() {
        return this.redirectUrl;
    }

    public View getWebView() {
        return this;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        WebBackForwardList mList = copyBackForwardList();
        if (mList.getCurrentIndex() >= 0) {
            int s = mList.getCurrentIndex() + steps;
            if ((s >= 0) && (s < mList.getSize())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canGoForward() {
        return canGoBackOrForward(1);
    }

    @Override
    public boolean canGoBack() {
        return canGoBackOrForward(-1);
    }

    @Override
    public void loadMidPage(String html) {
        this.loadData(html, "text/html", "utf-8");
    }


    @Override
    public void loadUrl(final String url) {
        CorpLog.d(TAG,"loadUrl is " + url);
        isPostMethod = false;
        if (url.startsWith("javascript")) {
            super.loadUrl(url);
        } else {
            String realpageurl = url;
            if (realpageurl.startsWith("/data")) {
                realpageurl = "file://" + realpageurl;
            }
            redirectUrl = realpageurl;
            originLoadUrl = realpageurl;
            loadUrl = realpageurl;
            syncCookieLoadForRequest(loadUrl);
            super.loadUrl(realpageurl);
        }
    }

    /**
     * Like loadUrl, but records the body and sets isPostMethod so reload() re-posts. javascript:
     * URLs go to loadUrl, which clears POST mode.
     */
    public void postUrl(final String url, byte[] postData) {
        CorpLog.i(TAG, "this is a post method");
        if (url.startsWith("javascript")) {
            loadUrl(url);
        } else {
            String realpageurl = url;
            if (realpageurl.startsWith("/data")) {
                realpageurl = "file://" + realpageurl;
            }
            redirectUrl = realpageurl;
            originLoadUrl = realpageurl;
            loadUrl = realpageurl;
            syncCookieLoadForRequest(loadUrl);
            isPostMethod = true;
            this.postData = postData;
            super.postUrl(realpageurl, postData);
        }
    }

    /**
     * Sliding is allowed only when no JS dialog is showing and the WebView has no history to go
     * back to.
     */
    public boolean canSlide() {
        return !(jsAlert != null && jsAlert.isShowing()) && !canGoBack();
    }

    @Override
    public boolean onBackPressed() {
        if (jsAlert != null && jsAlert.isShowing()) {
            jsAlert.cancel();
            return true;
        }
        Activity activity = CorpActivityNavigator.getInstance().currentActivity();
        if (!TextUtils.isEmpty(getJsBackMethod())) {
            CorpLog.d("onBackPressed", jsBackMethod + "()");
            executeJS(jsBackMethod + "()", null);
            return true;
        } else if (activity instanceof WebViewActivity) {//判断webview是否最后一个
            if (CorpConfig.isFromPush) {//如果是从push跳转
                // Opened from a push, the back press is handed to the activity with a null
                // KeyEvent.
                return activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }

            // At the first WebView of the activity, the activity finishes if a HomeActivity
            // exists. Otherwise the "CorpCRN.open_crn_home_page" handler is dispatched.
            if (CorpBusinessNavigator.getInstance((BaseCorpActivity) activity).getCurrentWebViewIndex() == 0) {
                if (CorpActivityNavigator.getInstance().getHomeActivity() == null) {
                    //若当前Activity Stack中不存在HomeActivity 则启动CRN主页
                    LeomaInteractionBean bean = LeomaHandlerGenerator.getInstance().generateLeomaHandler("CorpCRN.open_crn_home_page");
                    Leoma.getInstance().LeomaInterActionDispatcher(bean, null);
                } else {
                    CorpActivityNavigator.getInstance().finishActivity(activity);
                }
                return true;
            }
        }
        if (this.canGoBack()) {
            this.goBack();
            if (this.listener != null) {
                // After going back, the back label is hidden once no further history remains.
                if (!canGoBack()) {
                    listener.shouldUpdateBackText(false);
                }
            }
            return true;
        }
        return false;
    }

    public boolean dispatchMTouchEvent(MotionEvent ev) {
        return this.onMTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch's Y is saved for the keyboard listener before normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true, meaning the touch is consumed here, whenever sliding is not allowed.
     */
    public boolean onMTouchEvent(MotionEvent event) {
        return !canSlide();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void executeJS(final String js, final ValueCallback callback) {
        if (!TextUtils.isEmpty(js)) {
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript("javascript:" + js, callback);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        CorpLog.e(TAG, "onDestroy");
        if (CorpWebView.this.mLoadingDisplayListener != null) {
            mLoadingDisplayListener.hideLoading(0L);
        }
        EventBus.getDefault().unregister(this);
        stopLoading();
        removeAllViews();
        destroy();
        reloadOpt.reset();
        reloadOpt.unregisterReceiver();
    }

    @Subscribe
    public void displayErrorPage(DisplayErrorPageEvent event) {
        showErrorPage();
    }

    @Override
    public String getFrameTitle() {
        return frameTitle;
    }


    @Override
    public void setFrameTitle(String title) {
        this.frameTitle = title;
    }


    @Override
    public String getJsBackMethod() {
        return jsBackMethod;
    }


    @Override
    public void setJsBackMethod(String method) {
        this.jsBackMethod = method;

    }


    /**
     * Builds a dialog whose OK button confirms the JS result. Callers add a cancel path so the
     * result is settled in every outcome.
     */
    public IOSConfirm.Builder getBaseIOSConfirmBuilder(String message, final JsResult result) {
        return new IOSConfirm.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(ctx.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        dialog.dismiss();
                    }
                });
    }


    public void setListener(NaviBarUpdateBackListener listener) {
        this.listener = listener;
    }

    public void setLoadErrorListener(OnLoadWVErrorListener mLoadErrorListener) {
        this.mLoadErrorListener = mLoadErrorListener;
    }

    /**
     * Every loading show or hide call above is skipped while this listener is null.
     */
    public void setLoadingDisplayListener(OnLoadingDisplayListener mLoadingDisplayListener) {
        this.mLoadingDisplayListener = mLoadingDisplayListener;
    }
}
