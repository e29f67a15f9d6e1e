// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): makes
// the native views of one JS component type and sets their properties.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNodeImpl> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public abstract C createShadowNodeInstance();

    public abstract Class<? extends C> getShadowNodeClass();

    public abstract void updateExtraData(T root, Object extraData);

    public final T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public final void updateProperties(T viewToUpdate, ReadableMap props) {
        PropsSetter.apply(this, viewToUpdate, props);
    }

    /** Called when the view is dropped from the page. */
    public void onDropViewInstance(T view) {
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
