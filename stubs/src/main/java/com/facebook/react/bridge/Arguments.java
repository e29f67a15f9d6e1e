// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): makes
// the maps and arrays handed between Java and JS.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Builds bridge maps and arrays by passing each Java value through JSValues.fromJava; fromBundle
 * first turns nested Bundles into maps recursively.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                result.mValues.put(e.getKey(), JSValues.fromJava(e.getValue()));
            }
        }
        return result;
    }

    public static WritableNativeArray makeNativeArray(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        if (list != null) {
            for (Object o : list) result.mValues.add(JSValues.fromJava(o));
        }
        return result;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) value = fromBundle((Bundle) value);
            map.mValues.put(key, JSValues.fromJava(value));
        }
        return map;
    }
}
