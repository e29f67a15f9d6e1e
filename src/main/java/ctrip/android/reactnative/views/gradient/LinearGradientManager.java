/*
 * Registers "BVLinearGradient" as a view group whose instances are plain FrameLayouts, so it can
 * hold child views. No gradient is drawn and no props are set here.
 */
package ctrip.android.reactnative.views.gradient;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * The manager of "BVLinearGradient", a linear gradient background.
 */
public class LinearGradientManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "BVLinearGradient";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
