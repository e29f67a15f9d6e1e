/*
 * Registers the footer view type and maps three page props onto a ScrollFooter. Before they are
 * stored, the two heights go through DeviceUtil.getPixelFromDip.
 */
package ctrip.android.reactnative.views.scrollview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.foundation.util.DeviceUtil;

/**
 * The manager of "CRNScrollFooter", the footer of CRNCustomScrollView.
 */
public class ScrollFooterManager extends ViewGroupManager<ScrollFooter> {
    @Override
    public String getName() {
        return "CRNScrollFooter";
    }

    @Override
    protected ScrollFooter createViewInstance(ThemedReactContext reactContext) {
        return new ScrollFooter(reactContext);
    }

    /**
     * When the page removes the prop, React Native applies this default, so dragging turns back
     * on.
     */
    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(ScrollFooter view, boolean enabled) {
        view.setEnabledDrag(enabled);
    }

    @ReactProp(name = "releaseHeight")
    public void setReleaseHeight(ScrollFooter view, float height) {
        // The page's float value is converted by getPixelFromDip and then stored in the footer as
        // an int.
        view.setReleaseHeight(DeviceUtil.getPixelFromDip(height));
    }

    @ReactProp(name = "maxHeight")
    public void setMaxHeight(ScrollFooter view, float height) {
        view.setMaxHeight(DeviceUtil.getPixelFromDip(height));
    }
}
