// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): iterates the keys of a map that came from JS.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
