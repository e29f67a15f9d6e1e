package com.ctrip.fx.ubt.missile.client;

import java.util.Map;

/** Logic wrapped around a host method: before() runs first, after() gets its result. */
public interface MethodWrapper {
    Map<String, Object> before(Object... args);

    void after(Map<String, Object> beforeResult, Object result, Object... args);
}
