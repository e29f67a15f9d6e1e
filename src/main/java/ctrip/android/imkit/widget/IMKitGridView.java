/*
 * A GridView that measures itself tall enough to show every row at once instead of scrolling
 * within a bounded height.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class IMKitGridView extends GridView {
    public IMKitGridView(Context context) {
        super(context);
    }

    public IMKitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMKitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // let the grid grow to show all rows
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 keeps the
        // size within the size field. AT_MOST with that size lets the grid report its full content
        // height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
