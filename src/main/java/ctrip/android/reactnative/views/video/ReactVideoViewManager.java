/*
 * Registers a React Native view type backed by the platform VideoView and laid out by a plain
 * LayoutShadowNode; it declares no props of its own.
 */
package ctrip.android.reactnative.views.video;

import android.widget.VideoView;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The manager of "CRNVideoView", a video player.
 */
public class ReactVideoViewManager extends BaseViewManager<VideoView, LayoutShadowNode> {
    @Override
    public String getName() {
        return "CRNVideoView";
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext reactContext) {
        return new VideoView(reactContext);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Must be the same class that getShadowNodeClass reports.
        return new LayoutShadowNode();
    }

    @Override
    public Class<LayoutShadowNode> getShadowNodeClass() {
        return LayoutShadowNode.class;
    }

    /**
     * The shadow node passes no extra data, so there is nothing to apply to the view.
     */
    @Override
    public void updateExtraData(VideoView root, Object extraData) {
    }
}
