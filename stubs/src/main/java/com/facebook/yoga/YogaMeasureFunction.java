// Stand-in for the Yoga layout engine of React Native (com.facebook.yoga, plain stand-in): sizes a node from its own content.
package com.facebook.yoga;

public interface YogaMeasureFunction {
    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
