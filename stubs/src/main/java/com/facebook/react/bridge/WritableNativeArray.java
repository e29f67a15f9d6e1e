// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): an
// array built in Java for JS.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
    @Override
    public void pushNull() {
        mValues.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mValues.add(value);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        mValues.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        mValues.add(map);
    }
}
