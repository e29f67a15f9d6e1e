// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): one JS value of a type known only at run time.
package com.facebook.react.bridge;

public interface Dynamic {
    boolean isNull();

    boolean asBoolean();

    double asDouble();

    String asString();

    ReadableArray asArray();

    ReadableMap asMap();

    ReadableType getType();
}
