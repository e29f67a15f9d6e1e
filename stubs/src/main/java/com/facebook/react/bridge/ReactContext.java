// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the Android context that holds the running JS instance.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;

public class ReactContext extends ContextWrapper {
    CatalystInstance mCatalystInstance;
    WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        return mCatalystInstance != null && !mCatalystInstance.isDestroyed();
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        if (mCatalystInstance == null) throw new RuntimeException("Trying to call native module before CatalystInstance has been set!");
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (mCatalystInstance == null) throw new RuntimeException("Tried to access a JS module before the React instance was fully set up.");
        return mCatalystInstance.getJSModule(jsInterface);
    }

    /** Shadow nodes belong to this queue; the stand-in lays them out on the main thread. */
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }
}
