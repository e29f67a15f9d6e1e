// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): an error raised by the script, with its JS stack.
package com.facebook.react.devsupport;

public class JSException extends Exception {
    private final String mStack;

    public JSException(String message, String stack, Throwable cause) {
        super(message, cause);
        mStack = stack;
    }

    public JSException(String message, String stack) {
        this(message, stack, null);
    }

    public String getStack() {
        return mStack;
    }
}
