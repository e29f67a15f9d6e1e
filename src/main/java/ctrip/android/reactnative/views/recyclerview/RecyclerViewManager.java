/*
 * Registers "CRNRecyclerView" as a view group whose instances are CRNRecyclerViewLayout objects
 * built with the themed context. No props or commands are declared here.
 */
package ctrip.android.reactnative.views.recyclerview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * The manager of "CRNRecyclerView", the page's long list.
 */
public class RecyclerViewManager extends ViewGroupManager<CRNRecyclerViewLayout> {
    @Override
    public String getName() {
        return "CRNRecyclerView";
    }

    @Override
    protected CRNRecyclerViewLayout createViewInstance(ThemedReactContext reactContext) {
        return new CRNRecyclerViewLayout(reactContext);
    }
}
