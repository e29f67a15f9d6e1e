// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): one frame of a JS stack.
package com.facebook.react.devsupport.interfaces;

public interface StackFrame {
    String getMethod();

    int getLine();

    int getColumn();

    String getFileName();
}
