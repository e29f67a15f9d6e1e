// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): thrown when a JS value is read as the wrong type.
package com.facebook.react.bridge;

public class UnexpectedNativeTypeException extends RuntimeException {
    public UnexpectedNativeTypeException(String msg) {
        super(msg);
    }
}
