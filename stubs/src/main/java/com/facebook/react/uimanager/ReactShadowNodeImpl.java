// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the layout-side twin of a view, with its Yoga node.
package com.facebook.react.uimanager;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaNode;

import java.util.ArrayList;
import java.util.List;

public class ReactShadowNodeImpl {
    private int mReactTag;
    private ThemedReactContext mThemedContext;
    private ReactShadowNodeImpl mParent;
    private final List<ReactShadowNodeImpl> mChildren = new ArrayList<>();
    private final YogaNode mYogaNode = new YogaNode();
    private boolean mNodeUpdated = true;

    public int getReactTag() {
        return mReactTag;
    }

    public void setReactTag(int reactTag) {
        mReactTag = reactTag;
    }

    public ThemedReactContext getThemedContext() {
        return mThemedContext;
    }

    public void setThemedContext(ThemedReactContext themedContext) {
        mThemedContext = themedContext;
    }

    public ReactShadowNodeImpl getParent() {
        return mParent;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public ReactShadowNodeImpl getChildAt(int i) {
        return mChildren.get(i);
    }

    /**
     * No check that the child is already attached, unlike React Native, which throws if the child
     * still has a parent.
     */
    public void addChildAt(ReactShadowNodeImpl child, int i) {
        mChildren.add(i, child);
        child.mParent = this;
        mYogaNode.addChildAt(child.mYogaNode, i);
        markUpdated();
    }

    public ReactShadowNodeImpl removeChildAt(int i) {
        ReactShadowNodeImpl child = mChildren.remove(i);
        child.mParent = null;
        mYogaNode.removeChildAt(i);
        markUpdated();
        return child;
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        mYogaNode.setMeasureFunction(measureFunction);
    }

    public void setStyleWidth(float widthPx) {
        mYogaNode.setWidth(widthPx);
    }

    public void setStyleHeight(float heightPx) {
        mYogaNode.setHeight(heightPx);
    }

    /**
     * Only this node is flagged, unlike React Native, where marking a node also marks its
     * ancestors.
     */
    public void markUpdated() {
        mNodeUpdated = true;
    }

    public boolean hasUpdates() {
        return mNodeUpdated;
    }

    public void markUpdateSeen() {
        mNodeUpdated = false;
    }

    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
    }

    public void calculateLayout(float width) {
        mYogaNode.calculateLayout(width, Float.NaN);
    }

    public float getLayoutX() {
        return mYogaNode.getLayoutX();
    }

    public float getLayoutY() {
        return mYogaNode.getLayoutY();
    }

    public float getLayoutWidth() {
        return mYogaNode.getLayoutWidth();
    }

    public float getLayoutHeight() {
        return mYogaNode.getLayoutHeight();
    }
}
