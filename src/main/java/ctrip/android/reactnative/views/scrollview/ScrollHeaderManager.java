/*
 * Registers the header view type and maps three page props onto a ScrollHeader. Before they are
 * stored, the two heights go through DeviceUtil.getPixelFromDip.
 */
package ctrip.android.reactnative.views.scrollview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.foundation.util.DeviceUtil;

/**
 * The manager of "CRNScrollHeader", the header of CRNCustomScrollView.
 */
public class ScrollHeaderManager extends ViewGroupManager<ScrollHeader> {
    @Override
    public String getName() {
        return "CRNScrollHeader";
    }

    @Override
    protected ScrollHeader createViewInstance(ThemedReactContext reactContext) {
        return new ScrollHeader(reactContext);
    }

    /**
     * When the page removes the prop, React Native applies this default, so refreshing turns back
     * on.
     */
    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(ScrollHeader view, boolean enabled) {
        view.setEnabledDrag(enabled);
    }

    @ReactProp(name = "releaseHeight")
    public void setReleaseHeight(ScrollHeader view, float height) {
        // The page's float value is converted by getPixelFromDip and then stored in the header as
        // an int.
        view.setReleaseHeight(DeviceUtil.getPixelFromDip(height));
    }

    @ReactProp(name = "maxHeight")
    public void setMaxHeight(ScrollHeader view, float height) {
        view.setMaxHeight(DeviceUtil.getPixelFromDip(height));
    }
}
