/*
 * Exposes a "CRNNativeCall" module through which JavaScript calls plugin functions registered with
 * CRNPluginManager, with or without a callback. It also reacts to JS errors by logging them and
 * restarting or closing the current CRN page.
 */
package ctrip.android.reactnative.packages;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;

public class CRNNativeCall extends ReactContextBaseJavaModule {
  public CRNNativeCall(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "CRNNativeCall";
  }

  @ReactMethod
  public void callNative(String callerName, String functionName, ReadableMap params) {
    // Passes a null callback, so the plugin cannot report results; the boolean result is dropped.
    CRNPluginManager.get().invokeCallback(getCurrentActivity(), callerName, functionName, params, null);
  }

  @ReactMethod
  public void callNativeWithCallback(String callerName, String functionName, ReadableMap params, Callback callback) {
    // Catches Throwable, so even Errors raised during dispatch do not reach the bridge thread.
    try {
      CRNPluginManager.get().invokeCallback(getCurrentActivity(), callerName, functionName, params, callback);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  @ReactMethod
  public void errorHandler(ReadableMap params) {
    // crn js 抛出异常后记录日志；页面已加载则重新打开当前页面，否则直接关闭
    LogUtil.logTrace("crn_error", ReactNativeJson.toHashMap(params));
    // Only CRNBaseActivity pages are restarted or closed; for any other activity the error is just
    // logged.
    if (getCurrentActivity() instanceof CRNBaseActivity) {
      CRNBaseActivity crnBaseActivity = (CRNBaseActivity) getCurrentActivity();
      if (crnBaseActivity.isJSLoaded()) {
        // The intent is read before finish so the same page can be relaunched with its original
        // extras.
        Intent intent = crnBaseActivity.getIntent();
        crnBaseActivity.finish();
        crnBaseActivity.startActivity(intent);
      } else {
        crnBaseActivity.finish();
      }
    }
  }


  /**
   * Adds nothing beyond the superclass's teardown.
   */
  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
  }
}
