package ctrip.android.imkit.widget.emoji;

import android.graphics.drawable.Drawable;

/** One category button of the emoji panel. */
public class CategoryIndicatorModel {
    public Drawable icon;
    public String flag;
    public boolean isSelected;
}
