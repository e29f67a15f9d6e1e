/*
 * Hands out one shared MethodWrapper per wrapper class, made lazily on first request and cached
 * for later calls.
 */
package com.ctrip.fx.ubt.missile.client;

import java.util.HashMap;
import java.util.Map;

/** One shared instance of each wrapper class. */
public class SingletonFactory {
    private static final Map<Class<?>, MethodWrapper> instances = new HashMap<Class<?>, MethodWrapper>();

    /**
     * Synchronized, so two racing callers get the same instance. The class needs a public
     * no-argument constructor; when creation fails, nothing is cached and a later call tries
     * again.
     */
    public static synchronized MethodWrapper getInjectLogic(Class<? extends MethodWrapper> clazz) {
        MethodWrapper w = instances.get(clazz);
        if (w == null) {
            try {
                w = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            instances.put(clazz, w);
        }
        return w;
    }
}
