/*
 * Registers "CRNBlurView" as a view group whose instances are plain FrameLayouts, so it can hold
 * child views. No blur is applied and no props are set here.
 */
package ctrip.android.reactnative.views.blur;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * The manager of "CRNBlurView", a blurred backdrop.
 */
public class BlurViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "CRNBlurView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
