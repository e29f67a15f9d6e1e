/*
 * Routes React Native errors from three sources into either production logging or a debug red box:
 * the JS error report listener, the native-module exception handler, and framework log lines. The
 * choice is made by isProductEnv, which requires an MCD package running in the product
 * environment. In production, JS-reported and log-fatal errors go through logRNErrorMessage into
 * logError, which adds package ids to the info map, emits metrics and, for fatal errors, hands the
 * map to UBTMobileAgent. Native exceptions instead go to the current fragment's invokeError.
 * Handlers increment counters on the manager's CRNInstanceInfo, and logError can read them to stop
 * reporting an instance after more than three fatal errors of one kind.
 */
package ctrip.android.reactnative.handler;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.JSException;
import com.facebook.react.devsupport.StackTraceHelper;
import com.facebook.react.devsupport.interfaces.StackFrame;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.crn.error.CRNErrorReportListener;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CRNErrorHandler {
	/**
	 * Walks the frames in order and returns the first product name, taken from a frame's file by
	 * CRNURL.getProductName, that is not "rn_common" (case-insensitive). Frames with no file or a
	 * null name are skipped. A null stack or no matching frame gives "rn_common"; for example, an
	 * rn_common frame followed by a frame mapping to product P returns P.
	 */
	private static String productNameFromCRNJSCallStack(ReadableArray sckArray) {
		String productName = null;
		if(sckArray == null){
			return "rn_common";
		}
		for (int i = 0; i < sckArray.size(); i++) {
			ReadableMap stackRecord = sckArray.getMap(i);
			String file = stackRecord.getString("file");
			if (file != null) {
				productName = CRNURL.getProductName(file);
				if (productName != null && !"rn_common".equalsIgnoreCase(productName)) {
					return productName;
				}
			}
		}
		return "rn_common";
	}

	/**
	 * With no fragment given, uses the fragment of the current activity; returns null when no
	 * fragment can be found.
	 */
	private static ReactInstanceManager getCurrentReactInstanceManager(CRNBaseFragment frag){
		if(frag == null) {
			frag = CRNBaseFragment.getCRNBaseFragment(CRNConfig.getContextConfig().getCurrentActivity());
		}
		return frag == null ? null : frag.getReactInstanceManager();
	}

	/**
	 * Null or empty messages are dropped, and the stack is added only when non-empty. When a
	 * manager is known, passed in or found from the current activity, the product name is nulled
	 * so logError takes the instance's in-use product and reads its counters. Only event code
	 * "js-fatal-error" is treated as fatal.
	 */
	private static void logRNErrorMessage(ReactInstanceManager manager, String aMessage,ArrayList stackArray, String eventCode, String productName){
		if (TextUtils.isEmpty(aMessage))
			return;
		final HashMap<String, Object> info = new HashMap<>();
		if (stackArray != null && stackArray.size() > 0)
			info.put("stack", stackArray);
		info.put("message", aMessage);
		info.put("errorFrom", eventCode);
		manager = manager == null ? getCurrentReactInstanceManager(null) : manager;
		String rnProName = manager != null ? null: productName ;

		logError(manager, rnProName, info,
				eventCode != null && "js-fatal-error".equalsIgnoreCase(eventCode));
	}


	private static CRNErrorReportListener errorReportListener = new CRNErrorReportListener(){
        
		// The JS fatal counter is bumped before logging, so logError's threshold includes this
		// error. In production the stack becomes a list (empty if conversion gives null) and is
		// logged as "js-fatal-error" or "0-js-soft-error"; otherwise a red box shows the message
		// with the converted JS stack.
		private void handleReportError(ReactInstanceManager manager, String message, ReadableArray stackArray, boolean isFatalError) {
			if(isFatalError && (manager != null && manager.getCRNInstanceInfo() != null)){
				manager.getCRNInstanceInfo().countJSFatalError++;
			}
			if(CRNErrorHandler.isProductEnv()){
				ArrayList stackInfoArray = ReactNativeJson.toArrayList(stackArray);
				if (stackInfoArray == null) {
					stackInfoArray = new ArrayList();
				}
				String crnProductName = productNameFromCRNJSCallStack(stackArray);
				if (isFatalError) {
					logRNErrorMessage(manager,message,stackInfoArray,"js-fatal-error", crnProductName);
				} else {
					logRNErrorMessage(manager,message,stackInfoArray,"0-js-soft-error", crnProductName);
				}
			} else {
				RuntimeException jsError = new RuntimeException(message);
				StackFrame[] errorStack = StackTraceHelper.convertJsStackTrace(stackArray);
				CRNDebugTool.showRedBoxDialog(jsError, errorStack, true);
			}
		}

		@Override
		public void reportFatalException(ReactInstanceManager manager, String message, ReadableArray stackArray, int errorCode) {
			handleReportError(manager, message, stackArray, true);
			// Runs after the error is reported: a "Requiring unknown module" error with a known
			// in-use product deletes that product's bundle directory under the work path and emits
			// a metric tagged with its product name and package id.
			if (message != null && message.startsWith("Requiring unknown module") && manager != null && manager.getCRNInstanceInfo() != null
                    && !TextUtils.isEmpty(manager.getCRNInstanceInfo().inUseProductName)) {
                FileUtil.delDir(CRNURL.getRNBundleWorkPath() + "/" + manager.getCRNInstanceInfo().inUseProductName);
                LogUtil.e("CRNCheck",message + ", for " + manager.getCRNInstanceInfo().inUseProductName);
                Map<String, String> tags = new HashMap<>();
                tags.put("inUseProductName",manager.getCRNInstanceInfo().inUseProductName);
                tags.put("inUseProductId",manager.getCRNInstanceInfo().inUseProductPkgId);
                LogUtil.logMetrics("o_crn_check_bu_not_found",0,tags);
            }
		}

		@Override
		public void reportSoftException(ReactInstanceManager manager, String message, ReadableArray stackArray, int errorCode) {
			handleReportError(manager, message, stackArray, false);
		}

		@Override
		public void updateExceptionMessage(ReactInstanceManager manager, String message, ReadableArray details, int exceptionId) {
			// Only writes the message and JSON-serialized details to logcat; nothing is reported
			// or counted.
			Log.e("UpdateException", message + (details != null ? JSON.toJSONString(details) : ""));
		}
	};


	private static NativeModuleCallExceptionHandler mNativeExceptionHandler = new NativeModuleCallExceptionHandler (){
		@Override
		public void handleException(final Exception e) {
			// Null exceptions are ignored.
			if(e != null){
				if (ctrip.android.basebusiness.env.Package.isMCDPackage() && Env.isProductEnv()){
					// Work runs on the UI thread, and the exception is dropped if the current
					// activity has no CRN fragment. The text is the message, then each Java frame,
					// then the JS stack for a JSException, separated by blank lines, and is passed
					// to the fragment as "native-fatal-error".
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CRNBaseFragment frag = CRNBaseFragment.getCRNBaseFragment(CRNConfig.getContextConfig().getCurrentActivity());
							if(frag != null){
								ReactInstanceManager manager = getCurrentReactInstanceManager(frag);
								if(manager != null && manager.getCRNInstanceInfo() != null)
									manager.getCRNInstanceInfo().countNativeFatalError++;
								StringBuilder info = new StringBuilder();
								info.append(e.getMessage());
								//pick crn module method stack:
								StackTraceElement[] callStack = e.getStackTrace();
								for (StackTraceElement callStackItem : callStack){
									info.append("\n\n").append(callStackItem.toString());
								}
								if ( e instanceof JSException ) {
									info.append("\n\n").append(((JSException)e).getStack());
								}
								frag.invokeError(info.toString(), "native-fatal-error", true);
							}
						}
					});
				}else{
					CRNDebugTool.showRedBoxDialog(e);
				}
			}

		}
	};

	/**
	 * Same condition the native handler checks inline; every handler here uses it to choose
	 * between logging and debug display.
	 */
	private static boolean isProductEnv() {
		return ctrip.android.basebusiness.env.Package.isMCDPackage() && Env.isProductEnv();
	}

	/**
	 * Outside production only writes to logcat. With a manager, a CRN metric carrying mngType "1"
	 * and the destroyed state is sent first. The caller's map is changed in place.
	 */
	public static void logError(ReactInstanceManager crnManager, String aProductName,
								HashMap<String, Object> aErrorInfo, boolean aIsExceptionFatal) {

		if (!isProductEnv()) {
			LogUtil.e("CRN_Dev_Error", "product:" + aProductName + ", info:" + aErrorInfo.toString());
			return;
		}
		int countJSFatalError = 0;
		int countNativeFatalError = 0;
		boolean mngExist = false;
		if (crnManager != null) {
			aErrorInfo.put("mngType", "1");
			aErrorInfo.put("mngDestroyed", "" + crnManager.isReactInstanceDestroyed());
			CRNLogUtil.logCRNMetrics(crnManager,
                    null,
					aIsExceptionFatal ? "o_crn_fatal_error" : "o_crn_soft_error",
					0,
					aErrorInfo);
			mngExist = true;
			countJSFatalError = 0;
			countNativeFatalError = 0;
			// Product name and counters come from the instance only when the caller passed no
			// name; with a name supplied the counters stay 0 and the threshold below never
			// applies.
			if (aProductName == null && crnManager.getCRNInstanceInfo() != null) {
				aProductName = crnManager.getCRNInstanceInfo().inUseProductName;
				countJSFatalError = crnManager.getCRNInstanceInfo().countJSFatalError;
				countNativeFatalError = crnManager.getCRNInstanceInfo().countNativeFatalError;
			}
		}

		// Stops once either counter exceeds 3, for example on the fourth JS fatal error of one
		// instance. The counters can be nonzero only when crnManager was set, so it is not null
		// here.
		if (countJSFatalError > 3 || countNativeFatalError > 3) {
			LogUtil.e("CRN instance:"+ crnManager.getCRNInstanceInfo().instanceID +", meet native error:" + countNativeFatalError + ", js error:" + countJSFatalError + ", return!");
			return;
		}

		if (!StringUtil.emptyOrNull(aProductName)) {
			String inUsePkgIdFromConfig = PackageUtil.inUsePkgIdForProduct(aProductName);
			aErrorInfo.put("productName", aProductName);
			// An empty in-use package id from the config is recorded as "0".
			aErrorInfo.put("inUsePkgIdFromFile", StringUtil.isEmpty(inUsePkgIdFromConfig) ? "0" : inUsePkgIdFromConfig);
			aErrorInfo.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(aProductName));
			if (crnManager != null && crnManager.getCRNInstanceInfo() != null) {
				aErrorInfo.put("inUsePkgId", crnManager.getCRNInstanceInfo().inUseProductPkgId);
			} else {
				aErrorInfo.put("inUsePkgId", "0");
			}
		}

		aErrorInfo.put("inUseCommonPkgId", PackageUtil.inUsePkgIdForProduct("rn_common"));
		aErrorInfo.put("inAppCommonPkgId", PackageUtil.inAppFullPkgIdForProduct("rn_common"));
		// Overwrites the "1" set on the manager path, which has already sent its metric with that
		// value.
		aErrorInfo.put("mngType", "2");
		if (!mngExist) {
			// Sent only when no manager was given, since the manager path reported above.
			LogUtil.logMetric(aIsExceptionFatal ? "o_crn_fatal_error" : "o_crn_soft_error",
					crnManager != null && crnManager.getCRNInstanceInfo() != null ? (crnManager.getCRNInstanceInfo().enterViewTime - System.currentTimeMillis()) / 1000f : 0,
					aErrorInfo);
		}
		// Fatal errors also pass the enriched map to UBTMobileAgent.
		if (aIsExceptionFatal) {
			UBTMobileAgent.getInstance().wrapReactJSException(aErrorInfo);
		}
	}

	/**
	 * Classifies framework log lines by tag: CRN_FATAL_ERROR is native fatal (1),
	 * CRN_JS_ERROR_DETAIL is JS fatal (2). Any other tag, or an empty tag or message, is ignored.
	 */
	public static void handleFBLogError(String tag, String message) {
		int type = 0;//0: ignored, 1: native fatal error, 2: js fatal error
		if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
			if ("CRN_FATAL_ERROR".equalsIgnoreCase(tag)) {
				type = 1;
			} else if ("CRN_JS_ERROR_DETAIL".equalsIgnoreCase(tag)) {
				type = 2;
			}
		}
		if (type > 0){
			// Outside production a user-facing note chosen by type is prefixed; production adds
			// nothing.
			String userInfo = isProductEnv() ? "" :
					(type == 1 ? "Native代码报错，无法继续执行，请记录相应操作和APP环境\n\n" :
							"JS代码执行报错，无法被JS运行环境Catch，请记录相应操作和APP环境\n\n");
			String completeMsg = userInfo + message;
			Exception error = null;
			StackFrame[] errorStackArray = null;
			// The CRN_JS_ERROR_STACK marker separates the message from the JS stack. With two or
			// more parts and a non-empty first part, the first becomes the message and the second
			// is parsed into frames; otherwise the marker is removed and no frames are parsed.
			// Example: "msg CRN_JS_ERROR_STACK s" gives message "msg " and frames parsed from "
			// s".
			if(completeMsg.contains("CRN_JS_ERROR_STACK")){
				String[] errorArray = completeMsg.split("CRN_JS_ERROR_STACK");
				if(errorArray.length >= 2 && !TextUtils.isEmpty(errorArray[0])){
					error = new Exception(errorArray[0]);
					errorStackArray = StackTraceHelper.convertJsStackTrace(errorArray[1]);
				}else{
					String info = completeMsg.replace("CRN_JS_ERROR_STACK", "");
					error = new Exception(info);
				}
			}else{
				error = new Exception(completeMsg);
			}
			
			if (isProductEnv()) {
				ReactInstanceManager mng = getCurrentReactInstanceManager(null);
				// Production only logs messages that start with NativeViewHierarchyManager, while
				// debug below matches them anywhere in the message.
				if (message.startsWith("NativeViewHierarchyManager")) {
					LogUtil.e("CRN Error:" + message);
				} else {
					if (mng != null && mng.getCRNInstanceInfo() != null) {
						// This counter is not among those logError compares against its threshold.
						mng.getCRNInstanceInfo().countLogFatalError++;
					}
					// The product name is null, so with no manager logError records no
					// product-specific fields.
					logRNErrorMessage(mng, error.getMessage(), null, "log-fatal-error", null);
				}
			}else{
				if (message.contains("NativeViewHierarchyManager")) {
					LogUtil.e("CRN Error:" + message);
				} else {
					CRNDebugTool.showRedBoxDialog(error, errorStackArray, type == 2);
				}
			}
		}
	}

	/**
	 * Success wins if both markers appear, because it is checked first.
	 */
	public static void handleFBLogVerbose(String message){
		int type = 0;//0:nonverbose 1:commonloadsuccess -1:commonloadfailed
		if(!TextUtils.isEmpty(message)){
			if(message.contains("___load_android_common___suc")){
                type = 1;
			}else if(message.contains("___load_android_common___fail")){
                type = -1;
			}
		}
		if(type != 0){
			final boolean loadCommonSuc = type == 1;
			// Runs asynchronously and is skipped if no current manager with instance info exists
			// when it runs.
			ThreadUtils.post(new Runnable() {
				@Override
				public void run() {
					ReactInstanceManager manager = getCurrentReactInstanceManager(null);
					if(manager != null && manager.getCRNInstanceInfo() != null){
						HashMap<String, Object> tags = new HashMap<String, Object>();
						tags.put("loadCommonSuc", loadCommonSuc);
						CRNLogUtil.logCRNMetrics(manager,
                                null,
								"o_crn_load_script_finished",
								0,
								tags);
					}

				}
			});
		}
	}

	/**
	 * Returns the single static listener shared by every caller.
	 */
	public static CRNErrorReportListener getErrorReportListener(){
		return errorReportListener;
	}

	public static NativeModuleCallExceptionHandler getNativeExceptionHandler(){
		return mNativeExceptionHandler;
	}
}
