// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the
// view a page component is started in. Its id is the root tag once started. With the app's
// patched runtime it tells a listener when the page has put its first views into it.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.UIManagerModule;

public class ReactRootView extends FrameLayout {

    public interface ReactRootViewDisplayCallback {
        void reactRootViewPageDisplay();
    }

    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private ReactRootViewDisplayCallback mDisplayCallback;
    private boolean mDisplayed;
    private ReactApplicationContext mRunningContext;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page's views are placed by the UI manager's layout, not by this view. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public void setReactRootViewDisplayCallback(ReactRootViewDisplayCallback callback) {
        mDisplayCallback = callback;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        if (mReactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        reactInstanceManager.attachRootView(this);
    }

    void runApplication(ReactApplicationContext context) {
        if (mRunningContext == context) return;
        mRunningContext = context;
        int rootTag = context.getCatalystInstance().getNativeModule(UIManagerModule.class).addRootView(this);
        setId(rootTag);
        WritableNativeMap appParams = new WritableNativeMap();
        appParams.putDouble("rootTag", rootTag);
        // With no initial properties this stub still sends an empty initialProps map; React
        // Native's root view leaves the initialProps key out of the app params when its properties
        // are null.
        WritableMap props = mAppProperties != null ? Arguments.fromBundle(mAppProperties) : Arguments.createMap();
        appParams.putMap("initialProps", props);
        context.getJSModule(AppRegistry.class).runApplication(mJSModuleName, appParams);
    }

    /** Called when the page's first views are put into this root. */
    public void onPageContentShown() {
        if (!mDisplayed) {
            mDisplayed = true;
            if (mDisplayCallback != null) mDisplayCallback.reactRootViewPageDisplay();
        }
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            ReactApplicationContext context = mRunningContext;
            if (context != null && context.hasActiveCatalystInstance() && getId() != View.NO_ID) {
                context.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(getId());
                context.getCatalystInstance().getNativeModule(UIManagerModule.class).removeRootView(getId());
            }
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
        mRunningContext = null;
        mDisplayed = false;
        setId(View.NO_ID);
    }
}
