/*
 * Common base of the shell's activities. attachBaseContext applies the stored language before
 * anything else; onCreate fills in the screen info once and registers with EventBus only when the
 * class chain declares a @Subscribe method, and onDestroy unregisters. onActivityResult routes
 * three request codes: contact picks go to the listener from setPickListener, while GPS and file
 * results are posted as events. The navigator helpers look up this activity's
 * CorpBusinessNavigator on each call and return null or do nothing when there is none.
 */
package com.ctrip.ct.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.model.dto.Contact;
import com.ctrip.ct.model.event.OnFileSelected;
import com.ctrip.ct.model.event.debug.ReLocateEvent;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.model.navigator.CorpBusinessNavigator;
import com.ctrip.ct.model.protocol.OnPickListener;
import com.ctrip.ct.ui.fragment.WebViewComponent;
import com.ctrip.ct.ui.widget.CTLoadingView;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.ContactUtil;

import org.greenrobot.eventbus.EventBus;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Base of the shell's screens, on the framework's CtripBaseActivity (support library) as the pay
 * routes take it: the app language, EventBus registration, the screen size, contact-picker,
 * GPS-settings and file-chooser results, and the web views of the activity's
 * CorpBusinessNavigator. (com.ctrip.ct.common.BaseCorpActivity is the base of the newer screens.)
 */
public abstract class BaseCorpActivity extends CtripBaseActivity {

    /**
     * onActivityResult matches on these values, so the contact picker and the GPS settings screen
     * must be started with them for their results to be routed.
     */
    public static final int REQUEST_DEVICE_CONTACTS = 1001;
    public static final int GPS_REQUEST_CODE = 1002;
    /** NativeComponent.choose_file's file chooser. */
    public static final int REQUEST_CHOOSE_FILE = 1024;

    /**
     * Set to this activity in onCreate; null before that.
     */
    protected Context mContext;
    protected int requestCode;

    private OnPickListener mOnPickListener;
    private CTLoadingView loadingView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before the base context is attached, makes this activity's resources
        // resolve in Config.CURRENT_LANGUAGE.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.CURRENT_LANGUAGE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A ScreenWidth of 1 or less is taken as not yet measured, so the first activity created
        // fills it in.
        if (Config.ScreenWidth <= 1) {
            AppUtils.generateScreenInfo(this);
        }
        // The isRegistered check keeps the same activity from being registered twice.
        if (!EventBus.getDefault().isRegistered(this) && hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
    }

    /** EventBus refuses subscribers without @Subscribe methods. */
    private boolean hasSubscribers() {
        // Walks from the concrete class up to, but not including, BaseCorpActivity;
        // getDeclaredMethods returns only each class's own methods, which is why every level is
        // checked.
        for (Class<?> c = getClass(); c != null && c != BaseCorpActivity.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void clearNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancels every notification this app has shown, not only this screen's.
            manager.cancelAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, or one without data, counts as a cancel; with no listener
        // set, the result is dropped.
        if (REQUEST_DEVICE_CONTACTS == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                Contact contact = ContactUtil.getContactByUri(data.getData());
                if (mOnPickListener != null) {
                    mOnPickListener.onPickFinish(contact);
                }
            } else if (mOnPickListener != null) {
                mOnPickListener.onPickCancel();
            }
        }
        if (GPS_REQUEST_CODE == requestCode) {
            // Any return from the GPS settings screen, whatever its resultCode, triggers a new
            // location request.
            EventBus.getDefault().post(new ReLocateEvent(true));
        }
        if (REQUEST_CHOOSE_FILE == requestCode) {
            // The event carries null when the user backed out or no data came back, so subscribers
            // must handle a null uri.
            EventBus.getDefault().post(new OnFileSelected(resultCode == RESULT_OK && data != null ? data.getData() : null));
        }
    }

    /** A spinner over the content; a touch cancels it when allowed, and it hides after timeout ms. */
    public void showLoading(final boolean canCanceledOnTouchOutside, final long timeout) {
        // The loading view is built once, over the content frame, and reused by later calls.
        if (loadingView == null) {
            loadingView = new CTLoadingView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), this, null);
        }
        // The update is posted to the UI thread, so the spinner can be toggled from a background
        // thread once the view exists.
        CorpTaskDispatcher.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingView.updateLoading(true, canCanceledOnTouchOutside, timeout);
            }
        });
    }

    public void hideLoading() {
        // Nothing is posted when no spinner is showing.
        if (loadingView != null && loadingView.isLoading()) {
            CorpTaskDispatcher.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.updateLoading(false, false);
                }
            });
        }
    }

    public void setPickListener(OnPickListener pickListener) {
        this.mOnPickListener = pickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while a page transition runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && CorpConfig.Navigating) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The top fragment of this activity's navigator, or null. */
    public Fragment currentView() {
        // Looked up on each call; null when this activity has no navigator.
        CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(this);
        return navigator == null ? null : navigator.currentView();
    }

    /** The top web view of this activity's navigator, or null. */
    public WebViewComponent currentWV() {
        CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(this);
        return navigator == null ? null : navigator.currentWV();
    }

    /** The web view at index in the current web activity, or null. */
    public WebViewComponent wvOfIndex(int index) {
        // Uses the activity that CorpActivityNavigator reports as current, not this one, so the
        // index refers to the web activity on top.
        Activity current = CorpActivityNavigator.getInstance().currentActivity();
        if (current instanceof BaseCorpWebActivity) {
            Fragment fragment = ((BaseCorpWebActivity) current).getWebViewByIndex(index);
            // A fragment at that index that is not a WebViewComponent yields null.
            return fragment instanceof WebViewComponent ? (WebViewComponent) fragment : null;
        }
        return null;
    }

    /** Removes this activity's pages and its navigator; called before the activity is finished. */
    public void dealloc() {
        CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(this);
        // With no navigator there is nothing to remove and the call does nothing.
        if (navigator != null) {
            navigator.dealloc();
        }
    }

    public void clearWebViewCache() {
        CorpBusinessNavigator navigator = CorpBusinessNavigator.getInstance(this);
        if (navigator != null) {
            navigator.clearWVCache();
        }
    }
}
