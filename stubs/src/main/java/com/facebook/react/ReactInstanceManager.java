// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host), with
// the members of the app's patched runtime (getCRNInstanceInfo, getCatalystInstance,
// setCRNGlobalVariable). It loads the bundle file, builds the instance from the packages'
// native modules and view managers, tells its listeners that the instance is ready or that the
// load failed, starts page components in the root views and passes the host's lifecycle on.
// It runs no script: the bundle is read and kept as the instance's source.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.ExceptionsManagerModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.crn.error.CRNErrorReportListener;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);

        /** The patched runtime's report that the bundle could not be loaded. */
        void onReactContextLoadFailed(Throwable error);
    }

    public static class Builder {
        private Application mApplication;
        private String mJSBundleFile;
        private final List<ReactPackage> mPackages = new ArrayList<>();
        private NativeModuleCallExceptionHandler mExceptionHandler;
        private CRNErrorReportListener mErrorReportListener;

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            mJSBundleFile = jsBundleFile;
            return this;
        }

        public Builder addPackages(List<ReactPackage> reactPackages) {
            mPackages.addAll(reactPackages);
            return this;
        }

        public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
            mExceptionHandler = handler;
            return this;
        }

        public Builder setCRNErrorReportListener(CRNErrorReportListener listener) {
            mErrorReportListener = listener;
            return this;
        }

        public ReactInstanceManager build() {
            if (mApplication == null) throw new IllegalStateException("Application property has not been set with this builder");
            if (mJSBundleFile == null) throw new IllegalStateException("JS Bundle File has to be provided");
            return new ReactInstanceManager(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private final Application mApplication;
    private final String mJSBundleFile;
    private final List<ReactPackage> mPackages;
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final CRNErrorReportListener mErrorReportListener;
    private final CRNInstanceInfo mCRNInstanceInfo = new CRNInstanceInfo();
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile ReactApplicationContext mCurrentReactContext;
    private boolean mHasStartedCreatingInitialContext;
    private boolean mDestroyed;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    private ReactInstanceManager(Builder builder) {
        mApplication = builder.mApplication;
        mJSBundleFile = builder.mJSBundleFile;
        mPackages = builder.mPackages;
        mExceptionHandler = builder.mExceptionHandler;
        mErrorReportListener = builder.mErrorReportListener;
        mCRNInstanceInfo.instanceID = UUID.randomUUID().toString();
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(mApplication);
    }

    public CRNInstanceInfo getCRNInstanceInfo() {
        return mCRNInstanceInfo;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public CatalystInstance getCatalystInstance() {
        ReactApplicationContext context = mCurrentReactContext;
        return context == null ? null : context.getCatalystInstance();
    }

    public boolean isReactInstanceDestroyed() {
        return mDestroyed;
    }

    /** Sets a global variable of the script; no script here reads it. */
    public void setCRNGlobalVariable(String key, String value) {
    }

    public void createReactContextInBackground() {
        if (mHasStartedCreatingInitialContext) {
            throw new IllegalStateException("createReactContextInBackground should only be called when creating the react "
                    + "application for the first time. When reloading JS, use recreateReactContextInBackground");
        }
        recreateReactContextInBackground();
    }

    /** Reads the bundle; the instance is then made (or the failure told) on the main thread. */
    public void recreateReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        final String script;
        try {
            // The bundle is read right here on the calling thread before this method returns;
            // React Native's manager instead builds the context on a new background thread, and
            // only the finished setup is posted to the main thread here.
            script = readBundle();
        } catch (final IOException e) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ReactInstanceEventListener l : mListeners) l.onReactContextLoadFailed(e);
                }
            });
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) setupReactContext(script);
            }
        });
    }

    /**
     * This stub only reads the file as UTF-8 text and keeps it, so a blank file counts as a load
     * failure here; React Native hands the bundle to its native loader and runs it, which this
     * code never does.
     */
    private String readBundle() throws IOException {
        File file = new File(mJSBundleFile);
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("Could not load bundle file: " + mJSBundleFile);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) break;
                off += n;
            }
            String script = new String(buf, 0, off, "UTF-8");
            if (script.trim().isEmpty()) throw new IOException("Bundle file is empty: " + mJSBundleFile);
            return script;
        } finally {
            in.close();
        }
    }

    private void setupReactContext(String script) {
        ReactApplicationContext old = mCurrentReactContext;
        if (old != null) {
            old.onHostDestroy();
            old.getCatalystInstance().destroy();
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        modules.add(new UIManagerModule(context, viewManagers));
        modules.add(new ExceptionsManagerModule(this, mErrorReportListener));
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        CatalystInstance instance = new CatalystInstance(context, modules, mJSBundleFile, mExceptionHandler);
        context.initializeWithInstance(instance);
        instance.initialize();
        mCurrentReactContext = context;
        if (mCurrentActivity != null) context.onHostResume(mCurrentActivity);
        for (ReactRootView rootView : new ArrayList<>(mAttachedRootViews)) rootView.runApplication(context);
        for (ReactInstanceEventListener l : mListeners) l.onReactContextInitialized(context);
    }

    public void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) mAttachedRootViews.add(rootView);
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) rootView.runApplication(context);
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) context.onHostResume(activity);
    }

    /**
     * Does nothing in this stub, so modules never hear of a pause; React Native's manager moves
     * the current context to the paused state and calls its lifecycle listeners' onHostPause.
     */
    public void onHostPause(Activity activity) {
    }

    /** The page script gets the back press; before it runs, the host's default applies. */
    public void onBackPressed() {
        ReactApplicationContext context = mCurrentReactContext;
        if (context == null) {
            if (mDefaultBackButtonImpl != null) mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        } else {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
    }

    public void destroy() {
        mDestroyed = true;
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostDestroy();
            context.getCatalystInstance().destroy();
            mCurrentReactContext = null;
        }
        mAttachedRootViews.clear();
        mListeners.clear();
    }
}
