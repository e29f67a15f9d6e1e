/*
 * Forwards calls, named by a business key or by a URL, to handler objects that BusManager finds. A
 * name such as "hotel/order" is looked up by the text before its first '/', but the handler still
 * gets the whole name. callData runs the job at once and returns its result, or null when no
 * handler exists. callDataOnBackground looks the handler up asynchronously, runs the same
 * synchronous job through ThreadUtils.post, and passes the result to the listener. URL calls use
 * the URI host as the key.
 */
package ctrip.android.bus;

import android.content.Context;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

public class Bus {
    /**
     * If the asynchronous lookup finds no handler, the listener is never called back.
     */
    public static void asyncCallData(final Context context, final String bizName, final BusObject.AsyncCallResultListener listener, final Object... objects) {
        BusManager.asyncFindBusObject(context, BusManager.extractBizName(bizName), new BusManager.AsyncBusObjectCallback() {
            @Override
            public void onFindBusObject(BusObject busObject) {
                if (busObject != null) {
                    // The handler gets the full bizName, not the key: "hotel/detail" is found
                    // under "hotel" but arrives here as "hotel/detail".
                    busObject.doAsyncDataJob(context, bizName, listener, objects);
                }
            }
        });
    }

    /**
     * The form for a host whose module may be a remote bundle: waitForBundle asks to wait until the
     * bundle is loaded. Every host of this app is built in, so the lookup above serves it.
     */
    public static void asyncCallData(Context context, String bizName, boolean waitForBundle, BusObject.AsyncCallResultListener listener, Object... objects) {
        asyncCallData(context, bizName, listener, objects);
    }

    public static void asyncCallURL(Context context, String url, BusObject.AsyncCallResultListener listener) {
        BusObject asyncBusObject = findBusObject(BusManager.getUriHost(url));
        if (asyncBusObject != null) {
            asyncBusObject.doAsyncURLJob(context, url, listener);
        }
    }

    /**
     * Null comes back in three cases: the handler returned null, no handler was found, or an
     * exception was thrown. Callers cannot tell these cases apart.
     */
    public static Object callData(Context context, String bizName, Object... params) {
        LogUtil.d("JTIME", "callData:" + bizName);
        try {
            BusObject busObject = findBusObject(BusManager.extractBizName(bizName));
            if (busObject != null) {
                return busObject.doDataJob(context, bizName, params);
            }
            HashMap<String, String> metricsTags = new HashMap<>();
            metricsTags.put("bizName", bizName);
            StringBuilder paramFormat = new StringBuilder();
            if (params != null && params.length > 0) {
                for (Object param : params) {
                    // Parameters are joined with no separator: ("a", 1) gives "class
                    // java.lang.String:aclass java.lang.Integer:1".
                    paramFormat.append(param == null ? "null" : param.getClass() + ":" + param);
                }
            }
            metricsTags.put("params", paramFormat.toString());
            LogUtil.logMetrics("o_bus_calldata_not_found", 0, metricsTags);
        } catch (Exception e) {
            // This also catches exceptions thrown by the handler's own doDataJob, so they never
            // reach the caller.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static void callDataOnBackground(final Context context, final String bizName, final BusObject.AsyncCallResultListener listener, final Object... objects) {
        LogUtil.d("Bus", "callDataOnBackground:" + bizName + "," + listener);
        BusManager.asyncFindBusObject(context, BusManager.extractBizName(bizName), new BusManager.AsyncBusObjectCallback() {
            @Override
            public void onFindBusObject(final BusObject busObject) {
                LogUtil.d("Bus", "callDataOnBackground callback:" + bizName + "," + busObject);
                if (busObject != null) {
                    // The data job runs inside this Runnable, not in the lookup callback. The
                    // listener receives an empty string as its first argument.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            Object resultObject = busObject.doDataJob(context, bizName, objects);
                            if (listener != null) {
                                listener.asyncCallResult("", resultObject);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronous: the handler's result comes back directly, or null when the URL's host has no
     * handler.
     */
    public static Object callURL(Context context, String url) {
        BusObject busObject = findBusObject(BusManager.getUriHost(url));
        if (busObject != null) {
            return busObject.doURLJob(context, url);
        }
        return null;
    }

    public static BusObject findBusObject(String host) {
        return BusManager.findBusObject(host);
    }

    /**
     * Registration is serialized on the Bus class lock and stored by the provider.
     */
    public static synchronized boolean register(BusObject busObject) {
        return BusManager.register(busObject);
    }
}
