/*
 * Shows one CRN page in a FrameLayout container. onActivityCreated reads the URL argument and
 * calls loadReactInstance. That method installs the package, checks that the bundle file exists,
 * then creates a ReactRootView and a React instance through CRNInstanceManager and starts the page
 * component. Install or bundle failures go to invokeError, which logs them; a fatal one goes
 * either to the load-error listener or to an error view whose retry button releases the instance
 * and loads again. The fragment's resume, pause and destroy are passed on to the instance, and the
 * fragment handles back when the script leaves it to the native side.
 */
package ctrip.android.reactnative;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.HashMap;

import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.reactnative.handler.CRNErrorHandler;
import ctrip.android.reactnative.manager.CRNInstanceManager;

/**
 * Shows one CRN page: installs the page's package, starts its React instance on the bundle and
 * runs the page component (CRNModuleName) in a root view. The URL comes in the argument
 * "CRNURLKey". When the package or bundle cannot be had, the load-error listener is told, or
 * without one an error view with a retry button is shown.
 */
public class CRNBaseFragment extends Fragment implements DefaultHardwareBackBtnHandler {
    public static final String CRNURL_KEY = "CRNURLKey";
    /**
     * Given to the load-error listener when the bundle file is missing after install. Every other
     * fatal error code maps to ERROR_BUNDLE_LOAD_FAILED.
     */
    public static final int ERROR_PACKAGE_NOT_INSTALLED = -1;
    public static final int ERROR_BUNDLE_LOAD_FAILED = -2;

    public interface OnReactViewDisplayListener {
        void reactViewDisplayed();
    }

    public interface OnLoadRNErrorListener {
        void onErrorBrokeCallback(int code, String msg);
    }

    private CRNURL mCRNURL;
    private FrameLayout mContainer;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private OnReactViewDisplayListener mDisplayListener;
    private OnLoadRNErrorListener mLoadErrorListener;
    /**
     * Cleared at the start of each load and set by the root view's display callback, so a retry
     * reports false until the new page shows.
     */
    private boolean mJSLoaded;

    /** The CRN page fragment shown in the activity, or null. */
    public static CRNBaseFragment getCRNBaseFragment(Activity activity) {
        // Anything but a FragmentActivity has no support fragment manager, so it gives null.
        if (!(activity instanceof FragmentActivity)) return null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Returns the first fragment that is added and not hidden. A hidden CRN fragment under
            // another one is passed over.
            if (fragment instanceof CRNBaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (CRNBaseFragment) fragment;
            }
        }
        return null;
    }

    public void setReactViewDisplayListener(OnReactViewDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setLoadRNErrorListener(OnLoadRNErrorListener listener) {
        mLoadErrorListener = listener;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public CRNURL getCRNURL() {
        return mCRNURL;
    }

    /** True once the page has put its first views on screen. */
    public boolean isJSLoaded() {
        return mJSLoaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments give a CRNURL built from null, with no module, product or path.
        String url = getArguments() == null ? null : getArguments().getString(CRNURL_KEY);
        mCRNURL = new CRNURL(url);
        loadReactInstance();
    }

    /** Loads the page again, after an error. */
    public void retryLoadReactInstance() {
        // Unmounts the old root view and destroys the old instance before making new ones, so two
        // instances never run for the page.
        releaseReactInstance();
        loadReactInstance();
    }

    private void loadReactInstance() {
        // Removes the error view or old root view from the previous attempt.
        mContainer.removeAllViews();
        mJSLoaded = false;
        // installs a newer package waiting for this product, or the one shipped in the app
        PackageInstallManager.installPackagesForURL(getActivity(), mCRNURL.getUrl());
        // Checked after the install step, since that step may be what puts the bundle file in
        // place.
        if (!new java.io.File(mCRNURL.getAbsoluteFilePath()).isFile()) {
            invokeError("CRN package not installed for " + mCRNURL.getUrl(), "package-not-installed", true);
            return;
        }
        mReactRootView = new ReactRootView(getActivity());
        mReactRootView.setReactRootViewDisplayCallback(new ReactRootView.ReactRootViewDisplayCallback() {
            @Override
            public void reactRootViewPageDisplay() {
                mJSLoaded = true;
                if (mDisplayListener != null) mDisplayListener.reactViewDisplayed();
            }
        });
        mContainer.addView(mReactRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener sends a bundle load failure to invokeError as fatal, with the code
        // "load-bundle-failed".
        mReactInstanceManager = CRNInstanceManager.createReactInstance(mCRNURL, new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
            }

            @Override
            public void onReactContextLoadFailed(Throwable error) {
                invokeError(String.valueOf(error.getMessage()), "load-bundle-failed", true);
            }
        });
        // On the first load, from onActivityCreated, the fragment is not yet resumed and onResume
        // passes the host on later. A retry from the error button runs while resumed, when
        // onResume will not come again, so the host resume is given here.
        if (isResumed()) mReactInstanceManager.onHostResume(getActivity(), this);
        Bundle props = new Bundle();
        props.putString("url", mCRNURL.getUrl());
        // Starts the component named by the URL's CRNModuleName, with the page URL passed as the
        // "url" prop.
        mReactRootView.startReactApplication(mReactInstanceManager, mCRNURL.getModuleName(), props);
    }

    /**
     * Reports a page error: logged through CRNErrorHandler; a fatal one ends the page for the
     * load-error listener, or shows the error view.
     */
    public void invokeError(String info, String errorCode, boolean isFatal) {
        HashMap<String, Object> errorInfo = new HashMap<>();
        errorInfo.put("message", info);
        errorInfo.put("errorFrom", errorCode);
        // Every error is logged, fatal or not, and the product name is null when no URL has been
        // parsed.
        CRNErrorHandler.logError(mReactInstanceManager, mCRNURL == null ? null : mCRNURL.getProductName(), errorInfo, isFatal);
        if (!isFatal) return;
        int code = "package-not-installed".equals(errorCode) ? ERROR_PACKAGE_NOT_INSTALLED : ERROR_BUNDLE_LOAD_FAILED;
        // A listener takes the place of the built-in error view, so the host decides what the page
        // shows.
        if (mLoadErrorListener != null) {
            mLoadErrorListener.onErrorBrokeCallback(code, info);
        } else if (mContainer != null && getActivity() != null) {
            showErrorView();
        }
    }

    private void showErrorView() {
        // The error view replaces the root view, so the failed page is no longer shown.
        mContainer.removeAllViews();
        LinearLayout errorView = new LinearLayout(getActivity());
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        TextView text = new TextView(getActivity());
        text.setText(R.string.crn_load_failed);
        errorView.addView(text);
        Button retry = new Button(getActivity());
        retry.setText(R.string.crn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoadReactInstance();
            }
        });
        errorView.addView(retry);
        mContainer.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Back goes to the page script; before it runs, the activity handles it. */
    public void goBack() {
        // The instance sends back to the page script, which can give it back through
        // invokeDefaultOnBackPressed.
        if (mReactInstanceManager != null) mReactInstanceManager.onBackPressed();
        else invokeDefaultOnBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // A detached fragment has no activity, and then back is ignored.
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this fragment as the back handler the instance calls when the script does not
        // take back.
        if (mReactInstanceManager != null) mReactInstanceManager.onHostResume(getActivity(), this);
        ctrip.android.basebusiness.eventbus.CtripEventBus.post(new ctrip.android.reactnative.events.ToggleUrlCallbackEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) mReactInstanceManager.onHostPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the React instance with the fragment, so the instance never outlives the fragment.
        releaseReactInstance();
    }

    private void releaseReactInstance() {
        if (mReactRootView != null) {
            // The root view is unmounted before the instance it runs on is destroyed.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            // Clearing both fields makes a second release do nothing and makes
            // getReactInstanceManager return null.
            mReactInstanceManager = null;
        }
    }
}
