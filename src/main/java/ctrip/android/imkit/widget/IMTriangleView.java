/*
 * Draws a filled triangle with its apex at the midpoint of one edge, pointing one of four ways as
 * the location attribute selects. Width and height come from attributes rather than the measured
 * size, so the triangle fills a box of that size from the view's top-left corner.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.imkit.R;

public class IMTriangleView extends View {

    /**
     * Both are zero unless set by attributes; a zero width or height draws a triangle with no
     * area.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * 0 points left, 1 points up, 2 points right, and any other value points down.
     */
    private int mLocation = 0;
    private int mBackground = 0;

    public IMTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(null != attrs){
            TypedArray data = context.obtainStyledAttributes(attrs, R.styleable.IMTriangleView);
            // attribute indices: width, height, location, fill color
            mHeight = (int) data.getDimension(1, 0);
            mWidth = (int) data.getDimension(0, 0);

            mLocation = data.getInt(2, 0);

            mBackground = data.getColor(3, Color.WHITE);

            data.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new Paint and Path are created on every draw; only the stored fields carry state
        // between draws.
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);

        paint.setColor(mBackground);

        Path path = new Path();
        if(mLocation == 0){
            // Width 20 and height 10 give the points (0,5), (20,0) and (20,10): the apex is at the
            // left middle, with the base along the right edge.
            path.moveTo(0, mHeight / 2);
            path.lineTo(mWidth, 0);
            path.lineTo(mWidth, mHeight);
        }else if(mLocation == 1){
            path.moveTo(mWidth / 2, 0);
            path.lineTo(mWidth, mHeight);
            path.lineTo(0, mHeight);
        }else if(mLocation == 2){
            path.moveTo(mWidth, mHeight / 2);
            path.lineTo(0, mHeight);
            path.lineTo(0, 0);
        }else {
            path.moveTo(mWidth / 2, mHeight);
            path.lineTo(0, 0);
            path.lineTo(mWidth, 0);
        }

        // Closing adds the third side back to the start point before filling.
        path.close();

        canvas.drawPath(path, paint);
    }
}
