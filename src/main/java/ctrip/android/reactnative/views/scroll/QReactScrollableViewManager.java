/*
 * Registers a React Native view type whose instances are plain Android ScrollViews built from the
 * themed context, under the name that getName returns.
 */
package ctrip.android.reactnative.views.scroll;

import android.widget.ScrollView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * The manager of "QScrollableView", a scrollable container.
 */
public class QReactScrollableViewManager extends ViewGroupManager<ScrollView> {
    @Override
    public String getName() {
        // Pages create the view by this exact string, so renaming it breaks every page that uses
        // it.
        return "QScrollableView";
    }

    @Override
    protected ScrollView createViewInstance(ThemedReactContext reactContext) {
        return new ScrollView(reactContext);
    }
}
