/*
 * Lets JavaScript in a web view call native operations such as toasts, closing the page, screen
 * brightness, network state, installed-app checks and package versions. Each @JavascriptInterface
 * method wraps the command string in an H5URLCommand (most also pass it to writeLog) and posts the
 * real work to handler. Most methods then reply through callBackToH5 with the command's callback
 * tag name and an optional JSON payload. They share context, activity, fragment, handler and
 * bridge from H5Plugin, and some skip work or the reply when one of these is null.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5Util;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5BaseUtilPlugin extends H5Plugin {

	public static String TAG = "Util_a";

	public H5BaseUtilPlugin(){}

	/**
	 * Binds the plugin to a bare H5WebView; which inherited fields this fills is decided by
	 * H5Plugin.
	 */
	public H5BaseUtilPlugin(H5WebView webView){
		super(webView);
	}

	/**
	 * Binds the plugin through its hosting H5Fragment, which h5Log and h5PageFinishLoading later
	 * use through fragment.
	 */
	public H5BaseUtilPlugin(H5Fragment h5Fragment){
		super(h5Fragment);
	}

	/**
	 * 打印show tips
	 */
	@JavascriptInterface
	public void showToast(final String commandString) {
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				// A missing "toast" key falls back to "", so an empty toast is shown instead of
				// failing; the reply carries no payload.
				Toast.makeText(context, urlCommand.getArgumentsDict().optString("toast",""), Toast.LENGTH_LONG).show();
				callBackToH5(urlCommand.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 读取H5传入的event和description，然后回调H5
	 */
	@JavascriptInterface
	public void logEvent(final String commandString) {
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);

		handler.post(new Runnable() {

			public void run() {
				JSONObject jObject=urlCommand.getArgumentsDict();
				// getString throws when either key is missing, but the exception is caught, so the
				// reply below is sent in every case.
				try {
					String event=jObject.getString("event");
					String description=jObject.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(urlCommand.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 直接回调H5，不做任何检查
	 */
	@JavascriptInterface
	public void checkHijack(final String commandString) {
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				callBackToH5(urlCommand.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 功能描述：回退到上一个URL
	 */
	@JavascriptInterface
	public void backToLast(final String commandString) {
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				boolean isDeleteH5Page = false;
				String callbackString = "";
				JSONObject argumentsDict = urlCommand.getArgumentsDict();
				// The callback string is written to the static H5Global field rather than sent
				// through callBackToH5, because the activity is finished right after. With no
				// arguments dict, any earlier value stays in place.
				if (argumentsDict != null) {
					callbackString = argumentsDict.optString("callbackString",
							"");
					isDeleteH5Page = argumentsDict.optBoolean("isDeleteH5Page",
							false);
					H5Global.h5WebViewCallbackString = callbackString;
				}

				if (activity != null) {
					activity.finish();
					// overridePendingTransition(0, 0) must follow finish() to drop the exit
					// animation for this close. No reply is sent to the page.
					if (isDeleteH5Page) {
						activity.overridePendingTransition(0, 0);
					}
				}
			}
		});
	}

	/**
	 * 仅供联调使用
	 */
	@JavascriptInterface
	public void h5Log(final String commandString) {
		writeLog(commandString);
		// Outside the test environment the command is only logged and nothing is posted.
		if(Env.isTestEnv()) {
			final JSONObject argumentsDict = new H5URLCommand(commandString).getArgumentsDict();
			handler.post(new Runnable() {

				public void run() {
					try {
						String log = argumentsDict.optString("log");
						String result = argumentsDict.optString("result");
						// Log and result are each appended on their own line, and empty or null
						// ones are skipped. Any exception here, including one from an absent
						// fragment or console, is swallowed and no reply is sent.
						if(!StringUtil.emptyOrNull(log)){
							fragment.consoleText.append(log+"\n");
						}
						if(!StringUtil.emptyOrNull(result)){
							fragment.consoleText.append(result+"\n");
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Returns a two-key object, hasNetwork and networkType, read from NetworkStateUtil; a put
	 * failure is printed and the partly filled object is still returned.
	 */
	public static JSONObject getNetworkInfo(){
		boolean hasNetwork = NetworkStateUtil
				.checkNetworkState();
		String networkType = NetworkStateUtil.getNetworkTypeInfo();
		JSONObject info = new JSONObject();
		try {
			info.put("hasNetwork", hasNetwork);
			info.put("networkType", networkType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 检测网络
	 * @param commandString
	 */
	@JavascriptInterface
	public void checkNetworkStatus(final String commandString) {
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				// The payload comes from H5Util.getNetworkInfo, not from the static method above.
				callBackToH5(urlCommand.getCallbackTagName(), H5Util.getNetworkInfo());
			}
		});
	}

	/**
	 * 功能描述：设置手机屏幕亮度
	 */
	@JavascriptInterface
	public void setScreenBrightness(final String commandString){
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				String brightness = urlCommand.getArgumentsDict().optString("brightness", "");
				if(activity!=null){
					try {
						// A missing value gives "", which makes Float.valueOf throw
						// NumberFormatException, so brightness is left as it was; "0.5" would
						// become 0.5f. The reply is still sent, but only when activity is
						// non-null.
						DeviceUtil.setScreenBrightness(activity, Float.valueOf(brightness));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					callBackToH5(urlCommand.getCallbackTagName(), null);
				}
			}
		});
	}

	/**
	 * 功能描述：获取手机屏幕亮度
	 */
	@JavascriptInterface
	public void getScreenBrightness(final String commandString){
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				if(activity!=null){
					JSONObject result = null;
					// result is created before put, so if put rejects the value (NaN or infinite
					// doubles throw JSONException) the page gets an empty object. With a null
					// activity no reply is sent.
					try {
						double brightness = DeviceUtil.getScreenBrightness(activity);
						result = new JSONObject();
						result.put("screen_brightness", brightness);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callBackToH5(urlCommand.getCallbackTagName(), result);
				}
			}
		});
	}

	/**
	 * 功能描述：判断app是否安装
	 */
	@JavascriptInterface
	public void checkAppInstallStatus(final String commandString){
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				JSONObject argumentsDict = urlCommand.getArgumentsDict();
				JSONObject result = null;
				try {
					// A missing packageName is checked as "", and the reply is {"isInstalledApp":
					// true|false}.
					String packageName = argumentsDict.optString("packageName", "");
					boolean isInstalledApp = DeviceUtil.isAppInstalled(context, packageName);
					result = new JSONObject();
					result.put("isInstalledApp", isInstalledApp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(urlCommand.getCallbackTagName(), result);
			}
		});
	}

	/**
	 * 功能描述：判断一批app是否安装
	 */
	@JavascriptInterface
	public void checkAppsInstallStatus(final String commandString){
		writeLog(commandString);
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				JSONObject argumentsDict = urlCommand.getArgumentsDict();
				JSONObject result = null;
				try {
					// result exists before the array is read, so a missing or non-array
					// packageIdList yields an empty object. An error partway keeps the entries
					// already added.
					result = new JSONObject();
					JSONArray packageIdList = argumentsDict.getJSONArray("packageIdList");
					for(int i = 0;i<packageIdList.length();i++){
						// Each element is turned into a string key, so duplicates collapse into
						// one key; for ["a","b"] the reply looks like {"a":true,"b":false}.
						String packageName = packageIdList.get(i).toString();
						boolean isInstalledApp = DeviceUtil.isAppInstalled(context, packageName);
						result.put(packageName, isInstalledApp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(urlCommand.getCallbackTagName(), result);
			}
		});
	}

	/**
	 * 功能描述：通知Native，H5页面加载完毕
	 */
	@JavascriptInterface
	public void h5PageFinishLoading(final String commandString){
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {

			public void run() {
				// The loading view is hidden only if a fragment is attached, but the reply is sent
				// either way.
				if(fragment != null)
					fragment.hideLoadingView();
				callBackToH5(urlCommand.getCallbackTagName(), null);
			}
		});
	}


	/**
	 * 汇总内置包与已下载包的版本信息，末尾附加包环境信息
	 */
	private static JSONArray getHybridVersion(){
		List<PackageModel> downloadedModels = PackageDBUtil.getAllDownloadedHistoryModelList();
		List<PackageModel> inAppModels = PackageUtil.getInAppPackagesVersionConfigV2();
		// Records are keyed by productName, so a later record with the same name replaces an
		// earlier one.
		Map<String, PackageModel> inAppMap = new HashMap<>();
		for(PackageModel model : inAppModels){
			inAppMap.put(model.productName, model);
		}
		// Key order is built-in names in HashMap order, then downloaded names in list order when
		// new; a downloaded record with a null productName is stored in the map but gets no entry.
		List<String> keys = new ArrayList<>();
		keys.addAll(inAppMap.keySet());

		Map<String, PackageModel> downloadedMap = new HashMap<>();
		for(PackageModel model : downloadedModels){
			downloadedMap.put(model.productName, model);
			if(model.productName != null && !keys.contains(model.productName)){
				keys.add(model.productName);
			}
		}

		JSONArray array = new JSONArray();
		for(String key : keys){
			PackageModel dPackageModel = downloadedMap.get(key);
			PackageModel aPackageModel = inAppMap.get(key);
			// over is the built-in pkgId, or "0" when the package is not built in.
			String over = aPackageModel != null ? aPackageModel.getPkgId() : null;
			String nver = "";
			String url = "";
			try {
				JSONObject object = new JSONObject();
				if(over == null) over = "0";
				// nver and url come only from a downloaded record. A built-in-only "x" with pkgId
				// "5" gives {"pkgId":"","name":"x","over":"5","url":""}, while a downloaded-only
				// one with id "7" gives nver and pkgId "7" and over "0".
				if(dPackageModel != null) {
					nver = dPackageModel.getPkgId();
					url = dPackageModel.pkgURL;
					object.put("nver", nver);
				}
				object.put("pkgId", nver);
				object.put("name", key);
				object.put("over", over);
				object.put("url", url != null ? url : "");
				array.put(object);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// The environment entry is appended after all package entries, so it is always the last
		// element of the array.
		String envInfo = PackageUtil.getInAppPackageEnv();
		JSONObject env = new JSONObject();
		try {
			env.put("name", "envd");
			env.put("over", envInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		array.put(env);
		return array;
	}

	/**
	 * The version list is built inside the posted task, so its database and config reads happen on
	 * handler's thread, not the bridge's calling thread.
	 */
	@JavascriptInterface
	public void showHybridVersion(final String commandString) {
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {
			public void run() {
				JSONArray array = getHybridVersion();
				if(urlCommand != null){
					callBackToH5(urlCommand.getCallbackTagName(), array);
				}
			}
		});
	}

	/**
	 * 返回固定的包信息，版本号均为1111
	 */
	@JavascriptInterface
	public void getHybridPackageInfo(final String commandString) {
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {
			public void run() {
				// packageName is the only value taken from the input and is echoed back unchanged.
				String packageName = urlCommand.getArgumentsDict().optString("packageName", "");
				JSONObject result = new JSONObject();
				try {
					result.put("isPkgExist", true);
					result.put("packageName", packageName);
					result.put("inUsePkgVersion", 1111);
					result.put("inAppPkgVersion", 1111);
					result.put("requestPkgVersion", 1111);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (urlCommand != null) {
					callBackToH5(urlCommand.getCallbackTagName(), result);
				}
			}
		});
	}

	/**
	 * 功能描述：H5通知Native，Bridge页面初始化数据加载完毕
	 */
	@JavascriptInterface
	public void notifyBridgeJSReady(final String commandString){
		final H5URLCommand urlCommand = new H5URLCommand(commandString);
		handler.post(new Runnable() {
            public void run() {
                // The bridge is told before the page gets its reply; when no bridge is set, only
                // the reply is sent.
                if (bridge != null) {
                    bridge.bridgeJSReadyNotifyFromJS();
                }
            	if(urlCommand != null){
					callBackToH5(urlCommand.getCallbackTagName(), null);
				}
            }
        });
	}


}
