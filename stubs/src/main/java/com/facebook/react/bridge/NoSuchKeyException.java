// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): thrown when a map from JS lacks the key read.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
