/*
 * At construction it scans PaymentBusProxy by reflection and maps the uri of each static method
 * carrying @BusMethod to that method; doDataJob looks jobKey up there and calls it. doAsyncDataJob
 * makes the same call on the caller's thread and hands the result straight to the listener, and
 * URL jobs answer nothing.
 */
package ctrip.android.pay.view.bus;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import ctrip.android.bus.BusObject;
import ctrip.android.pay.foundation.annotation.BusMethod;
import ctrip.foundation.util.LogUtil;

/**
 * The pay module's Bus host "payment": each route is the PaymentBusProxy method marked with its
 * uri (@BusMethod), called with the caller's context and arguments. A route no method has
 * answers null.
 */
public class PaymentBusObject extends BusObject {
    private final Map<String, Method> routes = new HashMap<>();

    public PaymentBusObject(String host) {
        super(host);
        for (Method method : PaymentBusProxy.class.getDeclaredMethods()) {
            BusMethod busMethod = method.getAnnotation(BusMethod.class);
            // Methods without the annotation or not static are skipped, since the call passes no
            // receiver; two methods with one uri leave whichever came last in the scan.
            if (busMethod != null && Modifier.isStatic(method.getModifiers())) {
                routes.put(busMethod.uri(), method);
            }
        }
    }

    @Override
    public Object doDataJob(Context context, String jobKey, Object... params) {
        Method method = routes.get(jobKey);
        if (method == null) {
            return null;
        }
        try {
            // The target gets two arguments, the context and all params as one array, so a route
            // method must accept a Context and an Object[]; null params become an empty array.
            return method.invoke(null, context, params == null ? new Object[0] : params);
        } catch (Exception e) {
            // Any failure, such as a parameter list that does not match or an exception thrown by
            // the method, is logged and answered with null.
            LogUtil.e("payment bus " + jobKey + ": " + e);
            return null;
        }
    }

    @Override
    public void doAsyncDataJob(Context context, String jobKey, AsyncCallResultListener listener, Object... params) {
        Object result = doDataJob(context, jobKey, params);
        if (listener != null) {
            // The result goes back before this method returns, with an empty string as the first
            // argument.
            listener.asyncCallResult("", result);
        }
    }

    @Override
    public Object doURLJob(Context context, String jobKey) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String jobKey, AsyncCallResultListener listener) {
    }
}
