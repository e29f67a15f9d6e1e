// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the value types a JS value can have.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
