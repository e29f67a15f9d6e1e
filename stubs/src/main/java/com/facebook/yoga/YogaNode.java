// Stand-in for the Yoga layout engine of React Native (com.facebook.yoga, plain stand-in): one
// layout node; children stack in a column, a node with a measure function sizes itself.
package com.facebook.yoga;

import java.util.ArrayList;
import java.util.List;

public class YogaNode {
    private final List<YogaNode> mChildren = new ArrayList<>();
    private YogaMeasureFunction mMeasureFunction;
    private float mStyleWidth = Float.NaN;
    private float mStyleHeight = Float.NaN;
    private float mLayoutX;
    private float mLayoutY;
    private float mLayoutWidth;
    private float mLayoutHeight;

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        mMeasureFunction = measureFunction;
    }

    public void addChildAt(YogaNode child, int i) {
        mChildren.add(i, child);
    }

    public YogaNode removeChildAt(int i) {
        return mChildren.remove(i);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public void setWidth(float width) {
        mStyleWidth = width;
    }

    public void setHeight(float height) {
        mStyleHeight = height;
    }

    public float getLayoutX() {
        return mLayoutX;
    }

    public float getLayoutY() {
        return mLayoutY;
    }

    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    /** Lays out this node in the given width (height may be NaN: unbounded). */
    public void calculateLayout(float width, float height) {
        layout(0, 0, width, height);
    }

    private void layout(float x, float y, float availableWidth, float availableHeight) {
        mLayoutX = x;
        mLayoutY = y;
        boolean fixedWidth = !Float.isNaN(mStyleWidth);
        float width = fixedWidth ? mStyleWidth : availableWidth;
        if (mMeasureFunction != null) {
            boolean fixedHeight = !Float.isNaN(mStyleHeight);
            long out = mMeasureFunction.measure(this, width, fixedWidth ? YogaMeasureMode.EXACTLY : YogaMeasureMode.AT_MOST,
                    fixedHeight ? mStyleHeight : (Float.isNaN(availableHeight) ? 0 : availableHeight),
                    fixedHeight ? YogaMeasureMode.EXACTLY : (Float.isNaN(availableHeight) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.AT_MOST));
            mLayoutWidth = fixedWidth ? mStyleWidth : YogaMeasureOutput.getWidth(out);
            mLayoutHeight = fixedHeight ? mStyleHeight : YogaMeasureOutput.getHeight(out);
            return;
        }
        float top = 0;
        for (YogaNode child : mChildren) {
            child.layout(0, top, width, Float.NaN);
            top += child.mLayoutHeight;
        }
        mLayoutWidth = width;
        mLayoutHeight = !Float.isNaN(mStyleHeight) ? mStyleHeight : top;
    }
}
