/*
 * Draws a white bubble behind the layout's children. setBubbleParams stores the leg side and
 * offset and pads that side by legSize, so children stay inside the box. onDraw fills the
 * rectangle inside the padding as a rounded box, then fills the leg triangle in the padding strip.
 * Every setBubbleParams call redraws. The offset is in pixels, measured from the left edge for TOP
 * and BOTTOM and from the top edge for LEFT and RIGHT.
 */
package com.ctrip.ct.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.ctrip.ct.corpfoundation.utils.ConvertUtils;

/**
 * A RelativeLayout drawn as a speech bubble: a white rounded box with a triangular leg on one
 * side. The leg's centre lies offset pixels along that side; the padding leaves room for it.
 */
public class BubbleRelativeLayout extends RelativeLayout {

    /** The side of the bubble the leg sticks out of. */
    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int legSize = ConvertUtils.dipToPx(8);
    private final int radius = ConvertUtils.dipToPx(4);
    private BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
    private float offset;

    public BubbleRelativeLayout(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // ViewGroups skip onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        setBubbleParams(orientation, 0);
    }

    public void setBubbleParams(BubbleLegOrientation orientation, float offset) {
        this.orientation = orientation;
        this.offset = offset;
        // Only the leg side gets padding, legSize wide, which is the strip the triangle is drawn
        // in; any padding set earlier on the other sides is reset to 0.
        setPadding(orientation == BubbleLegOrientation.LEFT ? legSize : 0,
                orientation == BubbleLegOrientation.TOP ? legSize : 0,
                orientation == BubbleLegOrientation.RIGHT ? legSize : 0,
                orientation == BubbleLegOrientation.BOTTOM ? legSize : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF box = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        canvas.drawRoundRect(box, radius, radius, paint);
        path.reset();
        switch (orientation) {
            case TOP:
                path.moveTo(offset - legSize, box.top);
                path.lineTo(offset, 0);
                path.lineTo(offset + legSize, box.top);
                break;
            case BOTTOM:
                path.moveTo(offset - legSize, box.bottom);
                path.lineTo(offset, h);
                path.lineTo(offset + legSize, box.bottom);
                break;
            case LEFT:
                // Example: with legSize 16 px (8 dp at density 2) and offset 40, the leg runs from
                // (16,24) to (0,40) to (16,56), its tip on the view's left edge.
                path.moveTo(box.left, offset - legSize);
                path.lineTo(0, offset);
                path.lineTo(box.left, offset + legSize);
                break;
            case RIGHT:
                path.moveTo(box.right, offset - legSize);
                path.lineTo(w, offset);
                path.lineTo(box.right, offset + legSize);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
