// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): an
// array handed over from JS, held as a Java list of JS values.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableNativeArray implements ReadableArray {
    final ArrayList<Object> mValues = new ArrayList<>();

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return JSValues.cast(mValues.get(index), Boolean.class, "[" + index + "]");
    }

    @Override
    public double getDouble(int index) {
        return JSValues.cast(mValues.get(index), Double.class, "[" + index + "]");
    }

    @Override
    public int getInt(int index) {
        return JSValues.cast(mValues.get(index), Double.class, "[" + index + "]").intValue();
    }

    @Override
    public String getString(int index) {
        return JSValues.cast(mValues.get(index), String.class, "[" + index + "]");
    }

    @Override
    public ReadableArray getArray(int index) {
        return JSValues.cast(mValues.get(index), ReadableArray.class, "[" + index + "]");
    }

    @Override
    public ReadableMap getMap(int index) {
        return JSValues.cast(mValues.get(index), ReadableMap.class, "[" + index + "]");
    }

    @Override
    public ReadableType getType(int index) {
        return JSValues.typeOf(mValues.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return JSValues.toArrayList(mValues);
    }

    void appendJson(StringBuilder sb) {
        sb.append('[');
        for (int i = 0; i < mValues.size(); i++) {
            if (i > 0) sb.append(',');
            JSValues.json(sb, mValues.get(i));
        }
        sb.append(']');
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }
}
