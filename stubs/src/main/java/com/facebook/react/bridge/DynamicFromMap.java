// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): one JS
// value read from a map entry.
package com.facebook.react.bridge;

public class DynamicFromMap implements Dynamic {
    private final Object mValue;

    DynamicFromMap(Object value) {
        mValue = value;
    }

    public static DynamicFromMap create(ReadableMap map, String name) {
        // The entry is read once here, unlike React Native, which keeps the map and key and reads
        // the entry on each call.
        return new DynamicFromMap(map instanceof ReadableNativeMap
                ? ((ReadableNativeMap) map).mValues.get(name) : JSValues.fromJava(map.toHashMap().get(name)));
    }

    @Override
    public boolean isNull() {
        return mValue == null;
    }

    @Override
    public boolean asBoolean() {
        return JSValues.cast(mValue, Boolean.class, "dynamic");
    }

    @Override
    public double asDouble() {
        return JSValues.cast(mValue, Double.class, "dynamic");
    }

    @Override
    public String asString() {
        return JSValues.cast(mValue, String.class, "dynamic");
    }

    @Override
    public ReadableArray asArray() {
        return JSValues.cast(mValue, ReadableArray.class, "dynamic");
    }

    @Override
    public ReadableMap asMap() {
        return JSValues.cast(mValue, ReadableMap.class, "dynamic");
    }

    @Override
    public ReadableType getType() {
        return JSValues.typeOf(mValue);
    }
}
