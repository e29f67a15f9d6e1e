/*
 * Lazily creates one shared instance that reaches an analytics agent only through reflection. The
 * constructor looks the agent class up by name and fetches its instance, and later calls go
 * through Method lookups whose exceptions are swallowed, so a missing agent leaves clazz and
 * object null and the calls have no effect. init() must run first: depending on the configured
 * mode it calls the agent's init and sends the app's traffic counters, or it only sets the static
 * hasUBTInit flag. That flag gates logTrace and processURL, and freeUBTEnv clears it after telling
 * the agent the app terminated.
 */
package com.ctrip.basebiz.phonesdk.wrap.utils;

import android.content.Context;
import android.net.TrafficStats;

import com.ctrip.basebiz.phonesdk.wrap.core.LogWriter;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.ClientEnvironment;
import com.ctrip.basebiz.phonesdk.wrap.sdkenum.UBTModeType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志跟踪类，使用反射来调用ctrip.ubt中的接口以做解耦合
 */

public class LogTraceManager {
    /**
     * Passed as the second argument of the agent's init call.
     */
    public static final String AppID = "UBT_APP_ID_PLACEHOLDER";

    /**
     * Stays null when the agent class is not found; logTrace and processURL check it, while the
     * other methods rely on catching the resulting exception.
     */
    private Class<?> clazz = null;
    /**
     * Agent object returned by its static getInstance; it is the receiver of every reflective
     * call.
     */
    private Object object;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile LogTraceManager instance;

    /**
     * Public and static: set by init, initAppEnvironment and freeUBTEnv, and read by logTrace and
     * processURL. It is true in USEUBT_APP mode even though this class never called the agent's
     * init.
     */
    public static boolean hasUBTInit = false;// 标记是否已经初始化了UBT

    private LogTraceManager() {
        // The network type is set up first; an exception at any step, including a missing agent
        // class, stops the rest and leaves the fields null.
        try {
            // 初始化网络类型
            LogTraceUtils.initNetworkType();

            clazz = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method method = clazz.getMethod("getInstance");
            object = method.invoke(null);
        } catch (Exception e) {
        }
    }

    public static LogTraceManager getInstance() {
        if (instance == null) {
            synchronized (LogTraceManager.class) {
                // Checked again inside the lock so that two threads passing the first null test
                // build only one instance.
                if (instance == null) {
                    instance = new LogTraceManager();
                }
            }
        }
        return instance;
    }

    // 获取接收数据流量
    private static long getReceivedBytes() {
        int uid = android.os.Process.myUid();
        // The counter is read twice; UNSUPPORTED is mapped to 0 so a device without per-uid stats
        // reports zero traffic.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
                : TrafficStats.getUidRxBytes(uid);
    }

    // 获取发送数据流量
    private static long getSentBytes() {
        int uid = android.os.Process.myUid();
        return TrafficStats.getUidTxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
                : TrafficStats.getUidTxBytes(uid);
    }

    private void initAppEnvironment(Context context) {
        String guid = DeviceUtils.getDeviceId(context);
        String processName = DeviceUtils.getProcessName(context);
        // The main process is the one whose name equals the package name; other processes pass
        // false to the agent.
        boolean isMainProcess = processName.equals(context.getPackageName());
        try {
            String envName = "PRD";
            // Only a DEBUG client environment selects "DEV". Enum.valueOf throws if the agent's
            // Environment enum lacks the name, and the catch then skips init entirely.
            if (CommonUtils.getClientEnvironment() == ClientEnvironment.DEBUG) {
                envName = "DEV";
            }
            Class<?> envClass = Class.forName("com.ctrip.ubt.mobile.Environment");
            Enum environmentEnum = Enum.valueOf((Class<Enum>) envClass, envName);
            Class<?>[] classes = null;
            if (clazz != null) {
                // Takes the parameter types of the first declared method named init, in the order
                // getDeclaredMethods returns them; the five arguments below must fit that
                // signature, or invoke throws and the flag stays false.
                for (Method method : clazz.getDeclaredMethods()) {
                    if ("init".equals(method.getName())) {
                        classes = method.getParameterTypes();
                        break;
                    }
                }
            }
            if (classes != null) {
                Method meth = clazz.getMethod("init", classes);
                meth.invoke(object, context, AppID, guid, isMainProcess, environmentEnum);

                // Set only after init returns normally. Both traffic counters are then registered
                // with initDeltaMetric and sent again with sendDeltaMetric under the same metric
                // names.
                hasUBTInit = true;
                initNativeDataFlow();
                logNativeDataFlow();
            }
        } catch (Exception e) {
        }
    }

    private void initNativeDataFlow() {
        // 初始化native数据流量监控信息
        long receivedBytes = getReceivedBytes();
        long sentBytes = getSentBytes();
        try {
            Method meth = clazz.getMethod("initDeltaMetric", String.class,
                    long.class, Map.class);
            // A null tag map is passed for these app-level metrics.
            meth.invoke(object, "fx.ubt.mobile.pv.receivedBytes", receivedBytes, null);

            meth = clazz.getMethod("initDeltaMetric", String.class,
                    long.class, Map.class);
            meth.invoke(object, "fx.ubt.mobile.pv.sentBytes", sentBytes, null);

        } catch (Exception e) {
        }
    }

    private void logNativeDataFlow() {
        long receivedBytes = getReceivedBytes();
        long sentBytes = getSentBytes();
        try {
            Method meth = clazz.getMethod("sendDeltaMetric", String.class,
                    long.class, Map.class);
            meth.invoke(object, "fx.ubt.mobile.pv.receivedBytes", receivedBytes, null);

            meth = clazz.getMethod("sendDeltaMetric", String.class,
                    long.class, Map.class);
            meth.invoke(object, "fx.ubt.mobile.pv.sentBytes", sentBytes, null);

        } catch (Exception e) {
        }
    }

    private void setEnvironmentWithParams(Map<String, Object> params) {
        try {
            // Forwards the whole map to the agent's setGlobalVars; a null clazz or a missing
            // method is swallowed.
            Method method = clazz.getMethod("setGlobalVars", Map.class);
            method.invoke(object, params);
        } catch (Exception ex) {
        }
    }

    /**
     * 创建一个PV唯一标识
     */
    public int createPageviewIdentify() {
        try {
            Method method = clazz.getMethod("createPageviewIdentify");
            Object result = method.invoke(object);
            // 0 is returned when the agent is missing, the call fails or the result is not an
            // Integer.
            if (result == null || !(result instanceof Integer)) {
                return 0;
            }
            return (int) result;
        } catch (Exception ex) {
        }
        return 0;
    }

    public void freeUBTEnv() {
        UBTModeType ubtType = CommonUtils.getUbtModeType();
        // Only SDK mode tears the agent down; in other modes the flag is left as it is. The flag
        // is cleared only when appTerminated succeeds.
        if (hasUBTInit && ubtType == UBTModeType.USEUBT_SDK) {// UBT SDK在SDK里初始化过了。
            try {
                Method method = clazz.getMethod("appTerminated");
                method.invoke(object);
                hasUBTInit = false;
            } catch (Exception ex) {
            }
        }
    }

    public void init() {
        UBTModeType type = CommonUtils.getUbtModeType();
        LogWriter.logDebugInfo("enter logtrace init method; ubtModeType = " + type);
        // USEUBT_APP marks the agent ready without calling its init, and NOUSEUBT clears the flag
        // so that logTrace and processURL do nothing.
        switch (type) {
            case USEUBT_SDK:
                initAppEnvironment(CommonUtils.getContext());
                break;
            case USEUBT_APP:
                hasUBTInit = true;
                break;
            case NOUSEUBT:
                hasUBTInit = false;
                break;
        }
    }

    public void logHybridDataFlowWithTags(HashMap<String, String> tagMap) {
        long receivedBytes = getReceivedBytes();
        long sentBytes = getSentBytes();
        try {
            // Unlike logTrace, there is no hasUBTInit check; the same two metric names as
            // logNativeDataFlow are sent with the caller's tags.
            Method meth = clazz.getMethod("sendDeltaMetric", String.class,
                    long.class, Map.class);
            meth.invoke(object, "fx.ubt.mobile.pv.receivedBytes", receivedBytes, tagMap);

            meth = clazz.getMethod("sendDeltaMetric", String.class,
                    long.class, Map.class);
            meth.invoke(object, "fx.ubt.mobile.pv.sentBytes", sentBytes, tagMap);

        } catch (Exception e) {
        }
    }

    public void logTrace(String key, Object values) {
        // Delegates with no custom tags.
        logTrace(key, values, null);
    }

    public void logTrace(String key, Object values, Map<String, String> customTags) {
        // The debug line is written on every call, even when the trace is skipped.
        LogWriter.logDebugInfo("enter logtrace method; hasUBTInit = " + hasUBTInit + ", class = " + clazz + ", object = " + object);
        if (hasUBTInit && clazz != null && object != null) {
            try {
                // Looked up on each call; the agent method must take (String, Object, Map).
                Method method = clazz.getMethod("trace", String.class, Object.class, Map.class);
                method.invoke(object, key, values, customTags);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 将URL交给UBT处理
     */
    public void processURL(String url) {
        // Same guard as logTrace: nothing is sent until the flag is set and the agent was found.
        if (hasUBTInit && clazz != null && object != null) {
            try {
                Method method = clazz.getMethod("processURL", String.class);
                method.invoke(object, url);
            } catch (Exception e) {
            }
        }
    }
}
