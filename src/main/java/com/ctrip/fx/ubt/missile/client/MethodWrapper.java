package com.ctrip.fx.ubt.missile.client;

import java.util.Map;

/**
 * Logic injected around a method: before() runs ahead of it with its arguments and returns what
 * after() needs; after() runs once the method has returned.
 */
public interface MethodWrapper {
    Map<String, Object> before(Object... args);

    void after(Map<String, Object> before, Object returnValue, Object... args);
}
