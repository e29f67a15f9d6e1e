/*
 * Base activity for the app's screens. It wraps the base context with the configured language,
 * registers itself on the default EventBus in onCreate and unregisters in onDestroy, and on resume
 * logs a page view and a lifecycle message from a background task. It owns two loading indicators:
 * a CTLoadingView built on first use and updated on the UI thread, and a gif loading view driven
 * by UpdateGifLoadingView events that stays visible for at least 500 ms. Contact picker results go
 * to the registered OnPickListener, and GPS results post a ReLocateEvent. It also finds the
 * current web view component through CorpActivityNavigator and offers trace logging and status bar
 * helpers.
 */
package com.ctrip.ct.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.corpfoundation.ubt.CtripActionLogUtil;
import com.ctrip.ct.debug.CorpDebugView;
import com.ctrip.ct.model.dto.Contact;
import com.ctrip.ct.model.event.UpdateGifLoadingView;
import com.ctrip.ct.model.event.debug.ReLocateEvent;
import com.ctrip.ct.model.log.LeomaLogInfo;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.protocol.OnLoadingViewListener;
import com.ctrip.ct.model.protocol.OnPickListener;
import com.ctrip.ct.ui.activity.BaseCorpWebActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.ui.widget.CTLoadingView;
import com.ctrip.ct.ui.widget.CorpLoadingGifView;
import com.ctrip.ct.ui.widget.CorpSplashView;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.ContactUtil;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public abstract class BaseCorpActivity extends CtripBaseActivity {

    /**
     * Request codes checked in onActivityResult; callers that start the contact picker or GPS
     * settings must use these values for the result handling to run.
     */
    public static final int REQUEST_DEVICE_CONTACTS = 1001;
    public static final int GPS_REQUEST_CODE = 1002;

    protected Context mContext;

    private OnPickListener mOnPickListener;
    protected int requestCode;

    private CTLoadingView loadingView;
    private CorpLoadingGifView loadingGifView;
    /**
     * Time in milliseconds when the gif view was last shown; 0 means no start time is recorded, so
     * a hide adds no minimum-duration padding.
     */
    private long startGifTime;

    private boolean taskCanceled;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap happens before the base context is attached, so resources this activity loads
        // resolve in Config.CURRENT_LANGUAGE.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.CURRENT_LANGUAGE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Screen metrics are generated only while the stored width is 1 or less, which is treated
        // as not yet measured.
        if (Config.ScreenWidth <= 1) {
            AppUtils.generateScreenInfo(this);
        }
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (Env.isDebug) {
            CorpDebugView corpDebugView = new CorpDebugView(this);
            corpDebugView.showDebugView();
            // In debug builds the current thread's uncaught exception handler is replaced with one
            // that only logs the message and prints the stack trace.
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> {
                Log.e("CORP_CRASH", e.getMessage() + "");
                e.printStackTrace();
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs off the UI thread. A non-empty page code is logged with pageInfo; otherwise the
        // class simple name is logged, unless a subclass turns that off through
        // getAllowSendPageCode.
        CorpTaskDispatcher.runBackGround(() -> {
            CorpLog.i(BaseCorpActivity.this.getClass().getSimpleName(), "onResume " + BaseCorpActivity.this.getClass().getSimpleName());
            String pageCode = getPageCode();
            if (!TextUtils.isEmpty(pageCode)) {
                CtripActionLogUtil.logPage(pageCode, pageInfo);
            } else if (getAllowSendPageCode()) {
                CtripActionLogUtil.logPage(BaseCorpActivity.this.getClass().getSimpleName());
            }
            LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.ONRESUME, null, BaseCorpActivity.this.getLocalClassName() + " " + LeomaLogInfo.Status.ONRESUME.name());
        });
    }


    /**
     * Subclasses return false to suppress the class-name fallback page log when they provide no
     * page code.
     */
    protected boolean getAllowSendPageCode() {
        return true;
    }


    protected void clearNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        CorpLog.i(getClass().getSimpleName(), "onRestoreInstanceState " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the gif loading view when the activity pauses. With delay 0, a view shown less
        // than 500 ms ago stays up until 500 ms have passed.
        showGifLoadingView(false,0,true);
        CorpLog.i(getClass().getSimpleName(), "onPause " + getClass().getSimpleName());
        System.gc();
    }


    //判断是否设置过结果，设置过则转给mOnActivityResult()处理
    private boolean mOnResult(Intent data) {
        if (data == null)
            return false;
        // -1 marks a missing extra, so an Intent without the result extra is not consumed and
        // false is returned.
        int code = data.getIntExtra("set_activity_result", -1);
        if (code == -1)
            return false;
        mOnActivityResult(data.getIntExtra("set_activity_request", -1),
                code, data);
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        CorpLog.i(getClass().getSimpleName(), "onStop " + getClass().getSimpleName());
        LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.ONSTOP, null, BaseCorpActivity.this.getLocalClassName() + " " + LeomaLogInfo.Status.ONSTOP.name());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CorpLog.i(getClass().getSimpleName(), "onDestroy " + getClass().getSimpleName());
        // Both loading indicators are dismissed, then the subscription is removed so no more
        // UpdateGifLoadingView events reach this destroyed activity.
        hideLoading();
        showGifLoadingView(false,0,true);
        LeomaLogInfo.getInstance().addLogAtMessageLevel(LeomaLogInfo.Status.ONDESTORY, null, BaseCorpActivity.this.getLocalClassName() + " " + LeomaLogInfo.Status.ONDESTORY.name());
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CorpLog.i(getClass().getSimpleName(), "onNewIntent " + getClass().getSimpleName());
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is set as this activity's own result before any request code is checked.
        setResult(resultCode, data);
        if (BaseCorpActivity.REQUEST_DEVICE_CONTACTS == requestCode) {
            // Any code other than RESULT_OK, or OK with null data, is reported as a cancel.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // data.getData() is the picked contact's URI, which ContactUtil turns into a
                // Contact.
                Contact contact = ContactUtil.getContactByUri(data.getData());
                if (mOnPickListener != null) {
                    mOnPickListener.onPickFinish(contact);
                }
            } else if (mOnPickListener != null) {
                mOnPickListener.onPickCancel();
            }
        }
        if (BaseCorpActivity.GPS_REQUEST_CODE == requestCode) {
            // Any result for the GPS request, including a cancel, posts a relocate event;
            // resultCode is not checked.
            EventBus.getDefault().post(new ReLocateEvent(true));
        }
    }

    protected void mOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setPickListener(OnPickListener pickListener) {
        this.mOnPickListener = pickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While CorpConfig.Navigating is true, back presses are consumed and ignored. If the
        // splash view is showing, it is hidden over 350 ms and the key still goes to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CorpConfig.Navigating) {
                return true;
            } else if (CorpSplashView.getInstance() != null && CorpSplashView.getInstance().isShowing()) {
                CorpSplashView.getInstance().hideAll(350);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public android.support.v4.app.Fragment currentView() {
        return currentWV();
    }


    /**
     * Looks up the navigator's current activity, which need not be this one. Returns null when
     * that activity is not a BaseCorpWebActivity.
     */
    public WebViewComponent wvOfIndex(int index) {
        Activity currentActivity = CorpActivityNavigator.getInstance().currentActivity();
        if (currentActivity instanceof BaseCorpWebActivity) {
            BaseCorpWebActivity currentWebActivity = (BaseCorpWebActivity) currentActivity;
            return (WebViewComponent) currentWebActivity.getWebViewByIndex(index);
        }
        return null;
    }


    public WebViewComponent currentWV() {
        // The navigator's current web activity is cast directly, so it has to be a
        // BaseCorpWebActivity or null.
        BaseCorpWebActivity currentWebActivity = (BaseCorpWebActivity) CorpActivityNavigator.getInstance().currentWebActivity();
        if (currentWebActivity == null) {
            return null;
        }
        return (WebViewComponent) currentWebActivity.getCurrentWebView();
    }

    private void initLoadingView() {
        if (loadingView == null) {
            // The loading view is attached to the window's content container. It is built once and
            // reused by every later showLoading call.
            ViewGroup container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            loadingView = new CTLoadingView(container, this, null);
        }
    }


    public void showLoading() {
        // By default the view can be cancelled by a touch outside it, and it times out after 5000
        // ms.
        showLoading(true, 5000L);
    }


    public void showLoading(boolean canCanceledOnTouchOutside, long timeout) {
        showLoading(canCanceledOnTouchOutside, timeout, null);
    }


    public void showLoading(final boolean canCanceledOnTouchOutside, final long timeout, final OnLoadingViewListener onLoadingViewListener) {
        initLoadingView();
        // initLoadingView runs on the calling thread, while the listener and visibility updates
        // are posted to the UI thread. A null listener replaces any listener set earlier.
        CorpTaskDispatcher.runOnUIThread(() -> {
            loadingView.setListener(onLoadingViewListener);
            loadingView.updateLoading(true, canCanceledOnTouchOutside, timeout);
        });
    }


    public void hideLoading() {
        // A hide is posted only when the view exists and reports that it is loading, so calling
        // this without an earlier showLoading does nothing.
        if (loadingView != null && loadingView.isLoading()) {
            CorpTaskDispatcher.runOnUIThread(() -> {
                loadingView.updateLoading(false, false);
            });
        }
    }

    /**
     * Runs on the main thread because it changes the gif view. The event supplies the display
     * flag, the delay and the back-press flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGifLoadingView(UpdateGifLoadingView updateGifLoadingView) {
        showGifLoadingView(updateGifLoadingView.display,updateGifLoadingView.delay,updateGifLoadingView.couldBack);
    }

    private void showGifLoadingView(final boolean display, long delay, boolean couldBack) {
        // The view is created on first use, even for a hide request, which then finds it not
        // showing and does nothing.
        if (loadingGifView == null) {
            loadingGifView = new CorpLoadingGifView(this);
        }
        if (display) {
            // A show while the view is already showing keeps the first start time, so the 500 ms
            // minimum counts from the first show.
            if (!loadingGifView.isShowing()) {
                startGifTime = System.currentTimeMillis();
                loadingGifView.showLoadingGif(couldBack, delay);
            }
        } else {
            if (loadingGifView.isShowing()) {
                if (startGifTime != 0) {
                    long duration = System.currentTimeMillis() - startGifTime;
                    // A nonzero delay from the caller is kept unchanged. Example: shown 200 ms ago
                    // with delay 0 gives a delay of 300, so the gif is visible for 500 ms in
                    // total.
                    if (duration < 500 && delay == 0) {
                        delay = 500 - duration;
                    }
                }
                loadingGifView.hideLoadingGif(delay);
                // Reset so that a later hide without a new show adds no padding.
                startGifTime = 0;
            }
        }
    }


    protected void sendLogTrace(String traceCode) {
        CtripActionLogUtil.logTrace(traceCode, null);
    }


    protected void sendLogTrace(String url, String message) {
        // The message key is added only for a non-empty message; otherwise an empty map is sent.
        Map mClickTraceMap = new HashMap();
        if (!TextUtils.isEmpty(message)) {
            mClickTraceMap.put("message", message);
        }
        CtripActionLogUtil.logTrace(url, mClickTraceMap);
    }


    protected void sendLogTrace(String url, Object mapInfo) {
        CtripActionLogUtil.logTrace(url, mapInfo);
    }


    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用
            // The layout extends under the status bar, which is made transparent, so content has
            // to handle its own top inset.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    protected void setStatusBarColorWhenLollipop(int color) {
        // The color is applied only on API 21 and 22; API 23 and up are left to
        // setStatusBarTransparent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(color);
        }
    }

}
