// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a map
// handed over from JS, held as an ordered Java map of JS values.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ReadableNativeMap implements ReadableMap {
    final LinkedHashMap<String, Object> mValues = new LinkedHashMap<>();

    private Object value(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mValues.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return value(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return JSValues.cast(value(name), Boolean.class, name);
    }

    @Override
    public double getDouble(String name) {
        return JSValues.cast(value(name), Double.class, name);
    }

    @Override
    public int getInt(String name) {
        return JSValues.cast(value(name), Double.class, name).intValue();
    }

    @Override
    public String getString(String name) {
        return JSValues.cast(value(name), String.class, name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return JSValues.cast(value(name), ReadableArray.class, name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return JSValues.cast(value(name), ReadableMap.class, name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        return DynamicFromMap.create(this, name);
    }

    @Override
    public ReadableType getType(String name) {
        return JSValues.typeOf(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        return JSValues.iterator(mValues.keySet().iterator());
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return JSValues.toHashMap(mValues);
    }

    void appendJson(StringBuilder sb) {
        sb.append('{');
        boolean first = true;
        for (java.util.Map.Entry<String, Object> e : mValues.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            JSValues.quote(sb, e.getKey());
            sb.append(':');
            JSValues.json(sb, e.getValue());
        }
        sb.append('}');
    }

    /** Written the way the native map prints itself: the JSON text under the key NativeMap. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{ NativeMap: ");
        appendJson(sb);
        return sb.append(" }").toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadableNativeMap && ((ReadableNativeMap) o).mValues.equals(mValues);
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }
}
