/*
 * Draws a filled header shape: a rectangle mNormalHeight tall across the full width, closed at the
 * bottom by a quadratic curve that bulges downward. Both parts are painted with one diagonal
 * two-color gradient. Sizes and colors come from XML attributes, with dp defaults. onMeasure
 * records the exact size and builds the gradient shader once, and onDraw paints with it through
 * the shared paint, so a measure pass must come before the first draw.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.DensityUtils;

public class IMKitArcView extends View{

    /**
     * Depth of the curve's lowest point below the rectangle, 24dp by default. Field initializers
     * run after the View constructor, so getContext() is already available here.
     */
    private int mArcHeight = DensityUtils.dp2px(getContext(), 24);

    private int mNormalHeight = DensityUtils.dp2px(getContext(), 155);

    private Paint mPaint;

    /**
     * Updated only when the spec mode is EXACTLY; otherwise each keeps its last value, which
     * starts at zero.
     */
    private int mWidth, mHeight;

    private LinearGradient mLinearGradient;

    private int startColor = 0xFF3F92FE;
    private int endColor = 0xFF26B7FF;


    public IMKitArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Without attributes the defaults above stay in effect.
        if(null != attrs){
            TypedArray data = context.obtainStyledAttributes(attrs, R.styleable.IMArcView);

            // attribute indices: arc height, normal height, start color, end color
            mArcHeight = (int) data.getDimension(0, mArcHeight);

            mNormalHeight = (int) data.getDimension(1, mNormalHeight);

            startColor = data.getColor(2, startColor);

            endColor = data.getColor(3, endColor);

            data.recycle();
        }


        init();
    }


    private void init(){

        mPaint = new Paint();

        mPaint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.FILL);

        // The shader set in onMeasure colors both the rectangle and the curve, so they read as one
        // shape.
        canvas.drawRect(new Rect(0, 0, mWidth, mNormalHeight), mPaint);
        Path path = new Path();

        path.moveTo(0, mNormalHeight);

        // A quadratic curve's midpoint sits halfway between the endpoints' y and the control
        // point's y. The control point at mNormalHeight + 2 * mArcHeight therefore puts the bulge
        // bottom at mNormalHeight + mArcHeight; with 155dp and 24dp it dips to 179dp at the
        // center.
        path.quadTo(mWidth / 2 , 2 * mArcHeight + mNormalHeight, mWidth, mNormalHeight);

        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        int h = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        if(wMode == MeasureSpec.EXACTLY){
            mWidth = w;
        }

        if(hMode == MeasureSpec.EXACTLY){
            mHeight = h;
        }

        // With an AT_MOST or UNSPECIFIED spec, the previous values are reported (zero on the first
        // pass).
        setMeasuredDimension(mWidth, mHeight);

        // Built only on the first measure, so later width changes keep the original gradient
        // endpoints.
        if(null == mLinearGradient){
            // Runs from bottom-left (0, mNormalHeight + mArcHeight) to top-right (mWidth, 0);
            // MIRROR repeats it reflected beyond those points.
            mLinearGradient = new LinearGradient(0, mNormalHeight + mArcHeight, mWidth, 0, startColor, endColor, Shader.TileMode.MIRROR);
            mPaint.setShader(mLinearGradient);
        }
    }
}
