/*
 * Registers the view "RCTAutoHeightWebView" for the page script. Each instance is a default
 * WebView laid out by a plain LayoutShadowNode, and nothing here handles props, page loading or
 * content height.
 */
package ctrip.android.reactnative.views.autoHeightWebview;

import android.webkit.WebView;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The manager of "RCTAutoHeightWebView", a web view sized to its content.
 */
public class AutoHeightWebViewManager extends BaseViewManager<WebView, LayoutShadowNode> {
    @Override
    public String getName() {
        return "RCTAutoHeightWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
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
     * Extra data from the shadow node is ignored.
     */
    @Override
    public void updateExtraData(WebView root, Object extraData) {
    }
}
