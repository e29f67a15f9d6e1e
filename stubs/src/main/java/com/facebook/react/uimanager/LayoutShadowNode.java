// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): a
// shadow node with the layout properties; sizes from JS are in dp.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

public class LayoutShadowNode extends ReactShadowNodeImpl {

    private float toPixels(Dynamic value) {
        if (value == null || value.isNull() || value.getType() != ReadableType.Number) return Float.NaN;
        float density = getThemedContext() != null
                ? getThemedContext().getResources().getDisplayMetrics().density
                : DisplayMetricsHolder.getWindowDisplayMetrics().density;
        return (float) value.asDouble() * density;
    }

    @ReactProp(name = "width")
    public void setWidth(Dynamic width) {
        setStyleWidth(toPixels(width));
        markUpdated();
    }

    @ReactProp(name = "height")
    public void setHeight(Dynamic height) {
        setStyleHeight(toPixels(height));
        markUpdated();
    }
}
