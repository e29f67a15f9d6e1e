// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a view
// operation from JS that cannot be done.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String msg) {
        super(msg);
    }
}
