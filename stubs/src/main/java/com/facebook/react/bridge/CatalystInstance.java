// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the
// bridge between Java and the page script. It keeps the registered native modules, hands a call
// from JS to the module method with its arguments (callbacks and promises come as callback ids,
// as the JS side of the bridge sends them), and records what Java sends to JS: calls of JS
// modules, invoked callbacks and the global variables set for the script. No script engine runs
// here; a caller stands in for the page script through callNativeModule.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CatalystInstance {

    /** One call from Java into a JS module, as the script would receive it. */
    public static class JSCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JSCall(String module, String method, List<Object> args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    private final ReactApplicationContext mContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<Class<?>, Object> mJSModules = new ConcurrentHashMap<>();
    private final List<JSCall> mJSCalls = Collections.synchronizedList(new ArrayList<JSCall>());
    private final Map<Integer, List<Object>> mInvokedCallbacks = new ConcurrentHashMap<>();
    private final Map<Integer, List<List<Object>>> mCallbackEvents = new ConcurrentHashMap<>();
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final String mSourceURL;
    private volatile boolean mDestroyed;

    public CatalystInstance(ReactApplicationContext context, Collection<NativeModule> modules, String sourceURL,
                            NativeModuleCallExceptionHandler exceptionHandler) {
        mContext = context;
        mSourceURL = sourceURL;
        mExceptionHandler = exceptionHandler;
        for (NativeModule module : modules) {
            NativeModule existing = mModules.get(module.getName());
            if (existing != null && !module.canOverrideExistingModule()) {
                throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                        + " tried to override " + existing.getClass().getSimpleName() + " for module name " + module.getName());
            }
            mModules.put(module.getName(), module);
        }
    }

    public void initialize() {
        for (NativeModule module : mModules.values()) module.initialize();
    }

    public String getSourceURL() {
        return mSourceURL;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        if (mDestroyed) return;
        mDestroyed = true;
        for (NativeModule module : mModules.values()) module.onCatalystInstanceDestroy();
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : mModules.values()) {
            if (type.isInstance(module)) return type.cast(module);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object module = mJSModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getDeclaringClass() == Object.class) {
                        if ("equals".equals(method.getName())) return proxy == args[0];
                        if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
                        return jsInterface.getSimpleName();
                    }
                    callFunction(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
                    return null;
                }
            });
            mJSModules.put(jsInterface, module);
        }
        return (T) module;
    }

    /** Java calling a function of a JS module; the script side is the record kept here. */
    public void callFunction(String module, String method, Object... args) {
        if (mDestroyed) return;
        List<Object> jsArgs = new ArrayList<>();
        for (Object arg : args) jsArgs.add(JSValues.fromJava(arg));
        mJSCalls.add(new JSCall(module, method, jsArgs));
    }

    /** Calls made into JS modules since the last take, oldest first. */
    public List<JSCall> takeJSCalls() {
        synchronized (mJSCalls) {
            List<JSCall> calls = new ArrayList<>(mJSCalls);
            mJSCalls.clear();
            return calls;
        }
    }

    /** The arguments a native module passed to the JS callback with this id, or null if not called. */
    public List<Object> getInvokedCallback(int callbackId) {
        return mInvokedCallbacks.get(callbackId);
    }

    /** The events sent to the JS callback with this id, oldest first: [eventName, data]. */
    public List<List<Object>> getCallbackEvents(int callbackId) {
        List<List<Object>> events = mCallbackEvents.get(callbackId);
        return events == null ? new ArrayList<List<Object>>() : new ArrayList<>(events);
    }

    void invokeCallbackEvent(int callbackId, String eventName, WritableNativeMap data) {
        if (mDestroyed) return;
        List<List<Object>> events = mCallbackEvents.get(callbackId);
        if (events == null) {
            events = Collections.synchronizedList(new ArrayList<List<Object>>());
            mCallbackEvents.put(callbackId, events);
        }
        events.add(Arrays.<Object>asList(eventName, data));
    }

    void invokeCallback(int callbackId, Object[] args) {
        if (mDestroyed) return;
        List<Object> jsArgs = new ArrayList<>();
        for (Object arg : args) jsArgs.add(JSValues.fromJava(arg));
        mInvokedCallbacks.put(callbackId, jsArgs);
    }

    /**
     * What the JS side of the bridge does for NativeModules.Name.method(args): finds the module and
     * the method marked @ReactMethod, turns the JS arguments into the parameter types (a callback
     * or each half of a promise is a callback id) and calls it. A synchronous method's result is
     * returned; an asynchronous one returns null. What the method throws goes to the handler.
     */
    public Object callNativeModule(String moduleName, String methodName, Object... jsArgs) {
        if (mDestroyed) throw new IllegalStateException("Calling " + moduleName + "." + methodName + " on a destroyed instance");
        NativeModule module = mModules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("Native module " + moduleName + " is not registered");
        Method target = null;
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                target = m;
                break;
            }
        }
        if (target == null) throw new IllegalArgumentException(moduleName + "." + methodName + " is not a method exported to JS");
        Object[] params = toParameters(moduleName + "." + methodName, target.getParameterTypes(), Arrays.asList(jsArgs));
        try {
            Object result = target.invoke(module, params);
            return target.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod() ? result : null;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            Exception ex = cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
            if (mExceptionHandler == null) {
                if (ex instanceof RuntimeException) throw (RuntimeException) ex;
                throw new RuntimeException(ex);
            }
            mExceptionHandler.handleException(ex);
            return null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private Object[] toParameters(String name, Class<?>[] types, List<Object> jsArgs) {
        int needed = 0;
        for (Class<?> t : types) needed += t == Promise.class ? 2 : 1;
        if (needed != jsArgs.size()) {
            throw new IllegalArgumentException(name + " got " + jsArgs.size() + " arguments, expected " + needed);
        }
        Object[] params = new Object[types.length];
        int j = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            Object arg = JSValues.fromJava(jsArgs.get(j++));
            if (t == Callback.class) {
                params[i] = arg == null ? null : new CallbackImpl(this, ((Double) arg).intValue());
            } else if (t == Promise.class) {
                Object reject = JSValues.fromJava(jsArgs.get(j++));
                params[i] = new PromiseImpl(new CallbackImpl(this, ((Double) arg).intValue()),
                        new CallbackImpl(this, ((Double) reject).intValue()));
            } else if (t == int.class || t == Integer.class) {
                params[i] = ((Double) arg).intValue();
            } else if (t == double.class || t == Double.class) {
                params[i] = arg;
            } else if (t == float.class || t == Float.class) {
                params[i] = ((Double) arg).floatValue();
            } else if (t == long.class || t == Long.class) {
                params[i] = ((Double) arg).longValue();
            } else if (t == boolean.class || t == Boolean.class) {
                params[i] = arg;
            } else if (t == Dynamic.class) {
                params[i] = new DynamicFromMap(arg);
            } else {
                params[i] = arg == null ? null : t.cast(arg);
            }
        }
        return params;
    }
}
