// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the manager of the plain container view (RCTView).
package com.facebook.react.views.view;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "RCTView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
