/*
 * Implements the Loading plugin's show and hide calls for three loading styles: the default
 * loading on a CRNBaseActivity, an iconic view and a mask view. The iconic and mask views are
 * delegated to CRNConfig's UI config. Every method posts its work to the UI thread and returns
 * before that work runs. The iconic and mask variants report success through the callback after
 * delegating, whereas show and hide never invoke the callback.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

public class CRNLoadingPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Loading";
    }


    @CRNPluginMethod("hide")
    public void hide(final Activity activity, final String methodName, final ReadableMap param,
                     final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hide falls back to CRNConfig's current activity when the caller's activity is
                // not a CRNBaseActivity; show has no such fallback.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) activity).hideLoading();
                } else {
                    if (CRNConfig.getContextConfig().getCurrentActivity() instanceof CRNBaseActivity) {
                        ((CRNBaseActivity) CRNConfig.getContextConfig()
                                .getCurrentActivity()).hideLoading();
                    }
                }
            }
        });
    }

    @CRNPluginMethod("hideIconicLoading")
    public void hideIconLoading(final Activity activity, final String methodName, final ReadableMap param,
                     final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CRNConfig.getUiConfig().hideIconView(activity, methodName, param, callback);
                // Success is reported once hideIconView returns, whatever it did, and the same
                // callback is also handed to hideIconView.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(methodName));
            }
        });
    }

    @CRNPluginMethod("hideMaskLoading")
    public void hideMaskLoading(final Activity activity, final String methodName, final ReadableMap param,
                     final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CRNConfig.getUiConfig().hideMaskView(activity, methodName, param, callback);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(methodName));
            }
        });
    }

    /**
     * extOffset starts at -1.0 and the booleans at false unless the parameters set them.
     */
    public static class LoadingParams {
        public String tips;
        public boolean needBack;
        public boolean needOffset;
        public float extOffset = -1.0f;
    }


    @CRNPluginMethod("show")
    public void show(final Activity activity, final String methodName, final ReadableMap param,
              final Callback callback) {

        final LoadingParams parsedParams = ReactNativeJson.convertToPOJO(param, LoadingParams.class);
        // A null parse result falls back to LoadingParams defaults.
        final LoadingParams loadingParams = parsedParams != null ? parsedParams : new LoadingParams();

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A caller that is not a CRNBaseActivity gets no loading and no error.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) activity)
                            .showLoading(loadingParams.tips, loadingParams.needOffset, loadingParams.needBack,
                                    loadingParams.extOffset);
                }
            }
        });
    }

    @CRNPluginMethod("showIconicLoading")
    public void showIconLoading(final Activity activity, final String methodName, final ReadableMap param,
                     final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CRNConfig.getUiConfig().showIconView(activity, methodName, param, callback);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(methodName));
            }
        });
    }

    @CRNPluginMethod("showMaskLoading")
    public void showMaskLoading(final Activity activity, final String methodName, final ReadableMap param,
                     final Callback callback) {

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike show, parsing here happens inside the UI runnable.
                ProgressParams progressParams = ReactNativeJson.convertToPOJO(param, ProgressParams.class);

                if (progressParams == null) {
                    progressParams = new ProgressParams();
                }

                CRNConfig.getUiConfig().showMaskView(activity, progressParams, callback);
                // The success map is labelled showProgress, not with the invoked method name that
                // the other variants use.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("showProgress"));
            }
        });

    }

    /**
     * Passed whole to showMaskView; text defaults to empty and cancelable to true, including when
     * parsing yields null.
     */
    public static class ProgressParams {
        public String text = "";
        public boolean cancelable = true;
    }

}
