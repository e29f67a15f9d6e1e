package ctrip.android.map;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The bar over the top of a map view.
 */
public class CtripMapNavBarView extends FrameLayout {
    public CtripMapNavBarView(Context context) {
        super(context);
    }
}
