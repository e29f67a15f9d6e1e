/*
 * Lays its children out in a grid of equal cells sized through setCellWidth and setCellHeight,
 * filling rows left to right and centering each child in its cell. onMeasure caps every child at
 * the cell size and sizes the view to the rows needed, then onLayout places children using the
 * column count that fits the width.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ChatMessageInputBarGridView extends ViewGroup {
    private int mCellHeight;
    private int mCellWidth;

    public ChatMessageInputBarGridView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public ChatMessageInputBarGridView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    /**
     * The id is assigned before adding, so the child can be found by that id once attached.
     */
    public void addView(int id, View child) {
        child.setId(id);
        addView(child);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = this.mCellWidth;
        int cellHeight = this.mCellHeight;
        // Column count is the whole number of cells across the width; for example, 1080 px wide
        // with 270 px cells gives 4 columns, so the fifth child starts the second row.
        int columnCount = (r - l) / cellWidth;
        if (columnCount < 0) {
            columnCount = 1;
        }
        int childCount = getChildCount();
        int index = 0;
        int x = 0;
        int y = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centering offset: a 200 px child in a 270 px cell sits 35 px in from the cell's left
            // edge.
            int childLeft = x + ((cellWidth - w) / 2);
            int childTop = y + ((cellHeight - h) / 2);
            child.layout(childLeft, childTop, childLeft + w, h + childTop);
            if (index >= columnCount - 1) {
                index = 0;
                x = 0;
                y += cellHeight;
            } else {
                index++;
                x += cellWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets a child be smaller than its cell but not larger.
        int cellWidthSpec = View.MeasureSpec.makeMeasureSpec(this.mCellWidth, View.MeasureSpec.AT_MOST);
        int cellHeightSpec = View.MeasureSpec.makeMeasureSpec(this.mCellHeight, View.MeasureSpec.AT_MOST);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(cellWidthSpec, cellHeightSpec);
        }
        int width = resolveSize(this.mCellWidth * childCount, widthMeasureSpec);
        // Height uses the same column count that onLayout derives from the width
        int columnCount = this.mCellWidth > 0 ? Math.max(width / this.mCellWidth, 1) : 1;
        // Rows are the ceiling of childCount / columnCount; for example, 6 children in 4 columns
        // need 2 rows.
        setMeasuredDimension(width, resolveSize(((childCount + columnCount - 1) / columnCount) * this.mCellHeight, heightMeasureSpec));
    }

    public void setCellHeight(int cellHeight) {
        // requestLayout reruns measure and layout with the new cell size.
        this.mCellHeight = cellHeight;
        requestLayout();
    }

    public void setCellWidth(int cellWidth) {
        this.mCellWidth = cellWidth;
        requestLayout();
    }
}
