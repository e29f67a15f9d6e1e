/*
 * Registers the view "CRNLoadingView" for the page script to place. Each instance is a default
 * ProgressBar laid out by a plain LayoutShadowNode, and this code sets no props on it.
 */
package ctrip.android.reactnative.views;

import android.widget.ProgressBar;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The manager of "CRNLoadingView", a loading spinner.
 */
public class LoadingViewManager extends BaseViewManager<ProgressBar, LayoutShadowNode> {
    @Override
    public String getName() {
        return "CRNLoadingView";
    }

    @Override
    protected ProgressBar createViewInstance(ThemedReactContext reactContext) {
        return new ProgressBar(reactContext);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }

    @Override
    public Class<LayoutShadowNode> getShadowNodeClass() {
        return LayoutShadowNode.class;
    }

    /**
     * Extra data from the shadow node is ignored, because the bar has no content to update.
     */
    @Override
    public void updateExtraData(ProgressBar root, Object extraData) {
    }
}
