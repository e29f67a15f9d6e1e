/*
 * Image view that darkens itself while pressed by laying the alpha_black color over its drawable
 * with SRC_ATOP, and removes the tint on release.
 */
package com.ctrip.ct.corpvoip.android.call.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ctrip.ct.corpvoip.R;

public class ClickShowImageView extends ImageView {

    public ClickShowImageView(Context context) {
        super(context);
    }

    public ClickShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickShowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (pressed) {
            setColorFilter(getResources().getColor(R.color.alpha_black), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
        // The press state changes through this method on both press and release, so the filter
        // follows the touch without needing a state-list drawable.
        super.dispatchSetPressed(pressed);
    }
}
