package ctrip.android.map;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The tool buttons at the side of a map view.
 */
public class CtripMapToolBarView extends FrameLayout {
    public CtripMapToolBarView(Context context) {
        super(context);
    }
}
