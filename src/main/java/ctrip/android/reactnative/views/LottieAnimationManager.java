/*
 * Registers the view "LottieAnimationView" for the page script. Each instance is an empty
 * ImageView laid out by a plain LayoutShadowNode, and nothing here sets an image or reacts to
 * props.
 */
package ctrip.android.reactnative.views;

import android.widget.ImageView;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The manager of "LottieAnimationView", the view a Lottie animation plays in.
 */
public class LottieAnimationManager extends BaseViewManager<ImageView, LayoutShadowNode> {
    @Override
    public String getName() {
        return "LottieAnimationView";
    }

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        return new ImageView(reactContext);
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
    public void updateExtraData(ImageView root, Object extraData) {
    }
}
