// Stand-in for the Yoga layout engine of React Native (com.facebook.yoga, plain stand-in): how a size given to a measure function binds.
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED, EXACTLY, AT_MOST
}
