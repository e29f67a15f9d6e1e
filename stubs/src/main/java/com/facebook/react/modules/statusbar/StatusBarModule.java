// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the
// status bar module, with the app's patched flags telling whether the page has set the bar.
package com.facebook.react.modules.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class StatusBarModule extends ReactContextBaseJavaModule {
    private boolean mAreadlySet;

    public StatusBarModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "StatusBarManager";
    }

    public boolean isAreadlySet() {
        return mAreadlySet;
    }

    public void setAreadlySet(boolean areadlySet) {
        mAreadlySet = areadlySet;
    }

    public void setDelaySet(boolean delaySet) {
    }

    @ReactMethod
    public void setColor(final int color, boolean animated) {
        mAreadlySet = true;
        final Activity activity = getCurrentActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // The animated flag is ignored and the color is set at once, unlike React Native's module,
        // which animates from the current color when animated is true.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().setStatusBarColor(color);
            }
        });
    }

    @ReactMethod
    public void setStyle(final String style) {
        mAreadlySet = true;
        final Activity activity = getCurrentActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View decorView = activity.getWindow().getDecorView();
                int flags = decorView.getSystemUiVisibility();
                if ("dark-content".equals(style)) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(flags);
            }
        });
    }
}
