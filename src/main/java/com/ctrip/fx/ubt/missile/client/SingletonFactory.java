package com.ctrip.fx.ubt.missile.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared instance per injected-logic class.
 */
public final class SingletonFactory {
    private static final Map<Class<?>, MethodWrapper> instances = new HashMap<>();

    private SingletonFactory() {
    }

    public static synchronized MethodWrapper getInjectLogic(Class<? extends MethodWrapper> cls) {
        MethodWrapper wrapper = instances.get(cls);
        if (wrapper == null) {
            try {
                wrapper = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
            instances.put(cls, wrapper);
        }
        return wrapper;
    }
}
