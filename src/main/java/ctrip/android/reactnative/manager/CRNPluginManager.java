/*
 * Routes calls from React Native JavaScript to annotated Java methods on plugin objects.
 * registFunctions scans each plugin's declared methods for CRNPluginMethod and stores each one
 * under a lowercase "plugin.function" key in a shared map. invokeCallback looks up that key, falls
 * back to the plugin's "*" entry, and calls the method reflectively with four arguments: Activity,
 * function name, params and Callback. Static helpers build status maps for callbacks and read
 * optional keys from parameter maps.
 */
package ctrip.android.reactnative.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 用于CRN调用插件function时的管理
 */
public class CRNPluginManager {


    /**
     * 定义插件方法的函数类型
     * Activity context, String callerName, ReadableMap params, Callback callback
     */

    private static class CRNPluginHolder {
        /**
         * Holder idiom: the JVM creates the single instance lazily, on the first call to get(),
         * and class initialization makes that creation thread-safe.
         */
        private final static CRNPluginManager INSTANCE = new CRNPluginManager();
    }

    private CRNPluginManager() {

    }

    public static CRNPluginManager get() {
        return CRNPluginHolder.INSTANCE;
    }

    /**
     * Pairs the plugin instance that receives the call with the reflected method to invoke on it.
     */
    private static class CRNPluginParam {
        CRNPlugin mCRNPlugin;
        Method mCallFunction;
    }

    //存放function的映射map
    private final HashMap<String, CRNPluginParam> mFunctionMap = new HashMap<>();

    /**
     * Both parts are lowercased, so lookups ignore case: ("Pay", "Open") gives "pay.open". Neither
     * argument may be null, since toLowerCase would throw.
     */
    private static String getFunctionKey(String pluginName, String functionName) {
        return String.format("%s.%s", pluginName.toLowerCase(), functionName.toLowerCase());
    }

    //注册core和其他插件
    private boolean mLoadPlugin = false;
    /**
     * Only the first call registers anything; later calls are ignored even if they pass a
     * different list.
     */
    public void registCorePulgins(List<CRNPlugin> plugins) {
        if (!mLoadPlugin) {
            registFunctions(plugins);
            mLoadPlugin = true;
        }
    }

    /**
     * Can also be called directly to add plugins at any time. A function key that is already
     * present is overwritten by the later registration.
     */
    public void registFunctions(List<CRNPlugin> plugins) {
        if (plugins == null) {
            return;
        }

        for (CRNPlugin plugin : plugins) {
            // getDeclaredMethods includes private methods but not inherited ones, so annotated
            // methods on a superclass are not registered.
            Method[] methods = plugin.getClass().getDeclaredMethods();
            if (methods != null) {
                for (Method method : methods) {
                    CRNPluginMethod crnPluginFunctionMethod = method.getAnnotation(CRNPluginMethod.class);
                    if (crnPluginFunctionMethod != null) {
                        Class[] parameterClasses = method.getParameterTypes();
                        // The first four parameter types must match these classes exactly; a
                        // subclass of Activity fails. Throwing here stops the loop, and functions
                        // already put into the map stay registered.
                        if (parameterClasses == null || parameterClasses.length < 4
                                || parameterClasses[0] != Activity.class
                                || parameterClasses[1] != String.class
                                || parameterClasses[2] != ReadableMap.class
                                || parameterClasses[3] != Callback.class) {
                            throw new IllegalArgumentException("The parameter tyeps of CRNPluginMethod is illegal! Must be [Activity String ReadableMap Callback]!");
                        }

                        CRNPluginParam param = new CRNPluginParam();
                        param.mCRNPlugin = plugin;
                        param.mCallFunction = method;

                        // The lock guards the map against concurrent lookups in invokeCallback.
                        synchronized (mFunctionMap) {
                            // A non-empty value() takes precedence and functions() is then
                            // ignored. With functions() one method can be registered under several
                            // names, including "*" to act as the plugin's fallback.
                            if (!TextUtils.isEmpty(crnPluginFunctionMethod.value())) {
                                String functionKey = getFunctionKey(plugin.getPluginName(), crnPluginFunctionMethod.value());
                                mFunctionMap.put(functionKey, param);
                            } else if (crnPluginFunctionMethod.functions().length > 0) {
                                for (String functionName : crnPluginFunctionMethod.functions()) {
                                    String functionKey = getFunctionKey(plugin.getPluginName(), functionName);
                                    mFunctionMap.put(functionKey, param);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 调用名字为 callerName里面的callbackId方法
     * @param activity
     * @param callerName
     * @param callbackId
     * @param params
     * @return 是否成功调用到方法
     */
    public boolean invokeCallback(Activity activity, String callerName, String callbackId, ReadableMap params, Callback callback) {
        // Any null or empty name returns false without a lookup.
        if (TextUtils.isEmpty(callerName) || TextUtils.isEmpty(callbackId)) {
            return false;
        }

        String functionKey = getFunctionKey(callerName, callbackId);
        CRNPluginParam param;

        synchronized (mFunctionMap) {
            param = mFunctionMap.get(functionKey);
            // If the exact key is missing, the "*" entry is tried. For example, "pay.refund" falls
            // back to "pay.*".
            if (param == null) {
                // 如果callbackId对应的方法没找到，就找callerName的默认方法(*)
                String callerNameKey = getFunctionKey(callerName, "*");
                param = mFunctionMap.get(callerNameKey);
            }
        }

        if (param != null) {
            // When the caller passes no Activity, the current one from the context config is used
            // instead.
            if (activity == null) {
                activity = CRNConfig.getContextConfig().getCurrentActivity();
            }

            try {
                // setAccessible lets private annotated methods be invoked.
                if (!param.mCallFunction.isAccessible()) {
                    param.mCallFunction.setAccessible(true);
                }
                // callbackId fills the method's second parameter, so a "*" handler can tell which
                // function name was requested.
                param.mCallFunction.invoke(param.mCRNPlugin, activity, callbackId, params, callback);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed call, including an exception thrown inside the plugin method, reports
                // status -1 through the callback and then returns false.
                gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "callFunction error: " + e.getMessage()));
            }
        }
        return false;
    }

    /**
     * Status 0 marks success, and errorDesc is absent.
     */
    public static WritableNativeMap buildSuccessMap(String functionName) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("status", 0);
        map.putString("function", functionName);
        return map;
    }

    /**
     * Uses the default failure status of -1.
     */
    public static WritableNativeMap buildFailedMap(String functionName, String errorDesc) {
        return CRNPluginManager.buildFailedMap(-1, functionName, errorDesc);
    }

    public static WritableNativeMap buildFailedMap(int status, String functionName, String errorDesc) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("status", status);
        map.putString("function", functionName);
        map.putString("errorDesc", errorDesc);
        return map;
    }

    /**
     * Returns null when the key is absent.
     */
    public static String checkValidString(ReadableMap params, String key) {
        return params.hasKey(key) ? params.getString(key) : null;
    }

    /**
     * Boxes the double, so that an absent key can be returned as null.
     */
    public static Number checkValidDouble(ReadableMap params, String key) {
        return params.hasKey(key) ? Double.valueOf(params.getDouble(key)) : null;
    }


    /**
     * Exceptions thrown by the callback are printed and not rethrown to the caller.
     */
    public static void gotoCallback(Callback callback, Object... args) {
        if (callback != null) {
            try {
                callback.invoke(args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
