/*
 * Registers the custom scroll view type and routes each child the page adds to the header, footer
 * or scrolling-content slot by its class. Lookup and removal by index are passed on to
 * CustomScrollView.
 */
package ctrip.android.reactnative.views.scrollview;

import android.view.View;
import android.widget.ScrollView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * The manager of "CRNCustomScrollView": its children are the header, the scrolling content and
 * the footer, each put in its place by its type.
 */
public class CustomScrollViewManager extends ViewGroupManager<CustomScrollView> {
    @Override
    public String getName() {
        return "CRNCustomScrollView";
    }

    @Override
    protected CustomScrollView createViewInstance(ThemedReactContext reactContext) {
        return new CustomScrollView(reactContext);
    }

    @Override
    public void addView(CustomScrollView parent, View child, int index) {
        // A child that is none of the three types is dropped: nothing is added for it. The index
        // goes along so the scroll view can place each part.
        if (child instanceof ScrollHeader) parent.setHeader((ScrollHeader) child, index);
        else if (child instanceof ScrollFooter) parent.setFooter((ScrollFooter) child, index);
        else if (child instanceof ScrollView) parent.setScrollContent((ScrollView) child, index);
    }

    @Override
    public View getChildAt(CustomScrollView parent, int index) {
        // The index means whatever position CustomScrollView gives its parts, not the plain
        // ViewGroup child order.
        return parent.getChildViewAt(index);
    }

    @Override
    public void removeViewAt(CustomScrollView parent, int index) {
        parent.removeChildView(index);
    }
}
