/*
 * A slide-to-verify bar where the user drags a square knob from the left edge to the right end. As
 * the knob moves, the track behind it fills with the open color and the prompt text turns white.
 * onMeasure calls initDefaultSize, which derives the knob size and the largest allowed offset from
 * the measured height. onTouchEvent moves leftOffset by the finger's horizontal travel, clamped by
 * fixLeftOffset, and onDraw paints the track and then the knob at that offset. When the end is
 * reached, the drag time and touch points go to viewSlideListener. Releasing early, reset, or a
 * failed result animates leftOffset back to zero.
 */
package ctrip.android.view.slideviewlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import ctrip.android.view.slideviewlib.CheckLogin;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.ViewSlideListener;

import java.util.ArrayList;

public class CTSlideView extends View {
    /**
     * Default ARGB colors: green for the filled track, light gray for the untouched track, and
     * gray for the knob's outline square. init copies them into the paints.
     */
    public static final int OPEN_PAINT_COLOR = 0xff2eb02c;
    public static final int CLOSE_PAINT_COLOR = 0xffe5e5e5;
    public static final int LINE_PAINT_COLOR = 0xffbbbbbb;
    // =======================xml
    private int openColor = OPEN_PAINT_COLOR;
    private int closeColor = CLOSE_PAINT_COLOR;
    private int btnLineColor = LINE_PAINT_COLOR;
    private Drawable btnDrawableClose;
    private Drawable btnDrawableOpen;

    // ====================inner use
    private int leftOffset;
    private RectF bgCloseRectF = new RectF();
    private RectF bgOpenRectF = new RectF();
    private RectF pointRectF = new RectF(); //顶点
    private RectF pointLineRectF = new RectF(); //顶点划线
    private Rect pointImgRect = new Rect(); //图片边界
    /**
     * One-dp inset that separates the white knob from its outline square on every side. It also
     * enters the knob length and the maximum offset.
     */
    private int intervalWidth = dip2px(1); //间隔
    private Paint bgClosePaint;
    private Paint bgOpenPaint;
    private Paint btnPaint;
    private Paint btnLinePaint;
    private Paint textDefaultPaint;
    private Paint textOpenPaint;
    private int mImageW;
    private int mImageH;
    private Bitmap slideBitmap; //bitmap
    private int btnLength; //按钮长度
    private float preLeftOffSet; //上一次滑动的left值
    private float lastMoiveX;
    private float lastMoiveY;
    /**
     * Bounds for leftOffset in pixels. mMaxWidth is set in initDefaultSize so that the knob's
     * right edge meets the view's right edge.
     */
    private float mMinWidth = 0; //最小值
    private float mMaxWidth; //最大值
    private boolean isError; //是否错误
    private ViewSlideListener viewSlideListener;
    /**
     * Set once the knob hits the end during a drag, so the listener fires only once per gesture.
     * It is cleared on the next up or cancel.
     */
    private boolean onFinish; //是否已经完成
    //验证
    private long moveStartTime; //滑动开始时间
    /**
     * Touch positions in view coordinates collected during one drag. They are handed to the
     * listener on finish and emptied afterwards.
     */
    private ArrayList<Point> slidingTrackPointList;
    private String slidingTime;

    public CTSlideView(Context context) {
        this(context, null);
    }

    public CTSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
        init();
    }

    /**
     * @param dpVal dp值
     * @return 像素值
     */
    private int dip2px(float dpVal) {
        // Rounds to the nearest pixel: with density 2.0, 15dp gives 30.5, which truncates to 30.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 绘制背景
     * 绘制打开状态的
     *
     * @param canvas 画布
     */
    private void drawBg(Canvas canvas) {
        // The gray track starts at the knob's left edge, so it shows only to the knob's right.
        bgCloseRectF.set(leftOffset, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRect(bgCloseRectF, bgClosePaint);
        Paint.FontMetrics fontMetrics = textDefaultPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline that vertically centers the text's top-to-bottom box. With height 100, top -14
        // and bottom 4, the box is 18 and offY = 100 - 41 - 4 = 55, so the text spans 41 to 59.
        float offY = getMeasuredHeight() - (getMeasuredHeight() - fontTotalHeight) / 2 - fontMetrics.bottom;
        if (isError) {
            textDefaultPaint.setColor(Color.RED);
            canvas.drawText(CheckLogin.STRING_SLIDE_FAIL, getMeasuredWidth() / 2, offY, textDefaultPaint);
        } else {
            textDefaultPaint.setColor(0xff666666);
            canvas.drawText(CheckLogin.STRING_SLIDE_PROCESS, getMeasuredWidth() / 2, offY, textDefaultPaint);
        }
        if (leftOffset != 0) {
            // The fill reaches 8dp past the knob's left edge, so it runs under the knob and leaves
            // no gap between fill and knob.
            bgOpenRectF.set(0, 0, leftOffset + dip2px(8), getMeasuredHeight());
            canvas.drawRect(bgOpenRectF, bgOpenPaint);
            // Redraws the same prompt in white, clipped to the filled part, so letters look white
            // where the fill has passed and gray elsewhere. Save and restore keep the clip from
            // affecting the knob drawn next.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(0, 0, leftOffset + dip2px(8), getMeasuredHeight());
            canvas.drawText(CheckLogin.STRING_SLIDE_PROCESS, getMeasuredWidth() / 2, offY, textOpenPaint);
            canvas.restore();
            // At the far end, the fill is painted again over the white prompt and the success text
            // takes its place.
            if (leftOffset == mMaxWidth) {
                bgOpenRectF.set(0, 0, leftOffset + dip2px(8), getMeasuredHeight());
                canvas.drawRect(bgOpenRectF, bgOpenPaint);
                canvas.drawText(CheckLogin.STRING_SLIDE_SUCCESS, getMeasuredWidth() / 2, offY, textOpenPaint);
            }
        }
    }

    /**
     * 绘制滑块
     *
     * @param canvas 画布
     */
    private void drawBtn(Canvas canvas) {
        // Outline square whose side equals the view height, starting at leftOffset.
        // isClickBtnOnEvent tests touches against this rect, so it must follow the knob.
        pointLineRectF.set(leftOffset, 0, leftOffset + getMeasuredHeight(), getMeasuredHeight());
        canvas.drawRect(pointLineRectF, btnLinePaint);
        // White knob inset by intervalWidth inside the outline; the icon below is centered in the
        // square with the same shift.
        pointRectF.set(intervalWidth + leftOffset, intervalWidth, btnLength + intervalWidth + leftOffset, btnLength + intervalWidth);
        canvas.drawRect(pointRectF, btnPaint);
        pointImgRect.set(intervalWidth + (getMeasuredHeight() - mImageW) / 2 + leftOffset, (getMeasuredHeight() - mImageH) / 2, intervalWidth + (getMeasuredHeight() - mImageW) / 2 + mImageW + leftOffset, (getMeasuredHeight() - mImageH) / 2 + mImageH);
        canvas.drawBitmap(slideBitmap, pointImgRect.left, pointImgRect.top, btnPaint);
    }

    /**
     * @param offset 当前left值
     * @return 修正value
     */
    private int fixLeftOffset(int offset) {
        int fixLeftValue;
        // Clamps into [mMinWidth, mMaxWidth]. With mMaxWidth 492, an offset of 620 becomes 492 and
        // -30 becomes 0.
        fixLeftValue = (int) (offset > mMaxWidth ? mMaxWidth : offset);
        return (int) (fixLeftValue < mMinWidth ? mMinWidth : fixLeftValue);
    }

    private int getMeasuredSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED yields 0, while AT_MOST and EXACTLY both keep the spec's size, so the view
        // takes all the space offered.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                specSize = 0;
                break;
            case MeasureSpec.AT_MOST:
                specSize = Math.min(specSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                break;
        }
        return specSize;
    }

    private void init() {
        bgClosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgClosePaint.setStrokeCap(Paint.Cap.ROUND);
        bgClosePaint.setColor(closeColor);
        bgOpenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgOpenPaint.setStrokeCap(Paint.Cap.ROUND);
        bgOpenPaint.setColor(openColor);
        btnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        btnPaint.setStrokeCap(Paint.Cap.ROUND);
        btnPaint.setColor(Color.WHITE);
        // The attribute drawable must be a BitmapDrawable or the cast throws. Without the
        // attribute, slideBitmap stays null.
        if (btnDrawableClose != null) {
            slideBitmap = ((BitmapDrawable) btnDrawableClose).getBitmap();
        }
        btnLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        btnLinePaint.setStrokeCap(Paint.Cap.ROUND);
        btnLinePaint.setColor(btnLineColor);

        textDefaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textDefaultPaint.setTextSize(dip2px(15));
        textDefaultPaint.setTextAlign(Paint.Align.CENTER);
        textDefaultPaint.setColor(0xff666666);
        textOpenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textOpenPaint.setTextSize(dip2px(15));
        textOpenPaint.setTextAlign(Paint.Align.CENTER);
        textOpenPaint.setColor(Color.WHITE);

        slidingTrackPointList = new ArrayList<Point>();
        moveStartTime = 0;
    }

    private void initDefaultSize() {
        // Every size depends on the measured height, which is why this runs from onMeasure. With
        // height 108, width 600 and a 1px inset: the knob is 106, the icon 40 by 34, and mMaxWidth
        // is 600 - 106 - 2 = 492, i.e. width minus height.
        btnLength = getMeasuredHeight() - intervalWidth * 2;
        pointRectF.set(intervalWidth, intervalWidth, btnLength + intervalWidth, btnLength + intervalWidth);
        pointLineRectF.set(0, 0, getMeasuredHeight(), getMeasuredHeight());
        mImageW = getMeasuredHeight() * 40 / 108;
        mImageH = getMeasuredHeight() * 34 / 108;
        pointImgRect.set((getMeasuredHeight() - mImageW) / 2, (getMeasuredHeight() - mImageH) / 2, (getMeasuredHeight() - mImageW) / 2 + mImageW, (getMeasuredHeight() - mImageH) / 2 + mImageH);
        bgCloseRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mMaxWidth = bgCloseRectF.right - btnLength - intervalWidth * 2;
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.CTSlideView);
            btnDrawableClose = a.getDrawable(R.styleable.CTSlideView_slide_btn_drawable_close);
            btnDrawableOpen = a.getDrawable(R.styleable.CTSlideView_slide_btn_drawable_open);
            a.recycle();
        }
    }

    private boolean isClickBtnOnEvent(MotionEvent event) {
        return pointLineRectF.contains((int) event.getX(), (int) event.getY());
    }

    private void resetAndShowAnim() {
        if (btnDrawableClose != null) {
            slideBitmap = ((BitmapDrawable) btnDrawableClose).getBitmap();
        }
        // Animates from the knob's last drawn left edge back to mMinWidth over 500ms. Each update
        // writes leftOffset and redraws, without touching any touch state.
        ValueAnimator animator = ValueAnimator.ofFloat(pointRectF.left - intervalWidth, mMinWidth);
        animator.setDuration(500L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valueLeftOffset = (float) animation.getAnimatedValue();
                float process = animation.getAnimatedFraction();
                leftOffset = (int) valueLeftOffset;
                invalidate();
            }
        });
    }

    public int getSlideViewHeight() {
        return getMeasuredHeight();
    }

    public int getSlideViewWidth() {
        return getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //缩放图片
        Matrix matrix = new Matrix();
        // Scales the icon uniformly so its width equals pointImgRect's width. The scaled copy
        // replaces slideBitmap for drawBtn to use.
        float scale = pointImgRect.width() * 1.0f / slideBitmap.getWidth();
        Log.e("scale", scale + "");
        matrix.setScale(scale, scale);
        slideBitmap = Bitmap.createBitmap(slideBitmap, 0, 0, slideBitmap.getWidth(), slideBitmap.getHeight(), matrix, false);
        // The background is drawn first so the knob is painted over the fill.
        drawBg(canvas);
        drawBtn(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int heigth;
        width = getMeasuredSize(widthMeasureSpec);
        heigth = getMeasuredSize(heightMeasureSpec);
        setMeasuredDimension(width, heigth);
        // Must follow setMeasuredDimension because it reads the measured width and height.
        initDefaultSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean status = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMoiveX = event.getRawX();
                lastMoiveY = event.getRawY();
                // Drag start: remembers the raw screen X and the knob's left edge, since the move
                // delta is measured from these.
                preLeftOffSet = pointLineRectF.left;
                // Returning false when the touch misses the knob means this gesture sends no
                // further events here, so only the knob itself can be dragged.
                status = isClickBtnOnEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A moveStartTime of 0 means no timing is running, so the first move of a drag
                // starts the clock.
                if (moveStartTime == 0) {
                    moveStartTime = System.currentTimeMillis();
                }
                Point point = new Point((int) event.getX(), (int) event.getY());
                slidingTrackPointList.add(point);

                // New left = knob left at down + raw X moved. With the knob at 0, a down at 100
                // and the finger now at 350, this gives 250 before clamping.
                leftOffset = (int) (event.getRawX() - lastMoiveX + preLeftOffSet);
                leftOffset = fixLeftOffset(leftOffset);
                // Reaching the end sends the elapsed milliseconds as a string, plus the track
                // points, to the listener and empties the list. onFinish then blocks repeats while
                // the finger stays at the end.
                if (leftOffset == mMaxWidth && !onFinish) {
                    slidingTime = (System.currentTimeMillis() - moveStartTime) + "";
                    moveStartTime = 0;
                    viewSlideListener.viewSlideFinish(slidingTime, slidingTrackPointList);
                    slidingTrackPointList.removeAll(slidingTrackPointList);
                    onFinish = true;
                    invalidate();
                } else {
                    invalidate();
                }
                status = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Released short of the end: timing and track are discarded and the knob animates
                // back. Released after finishing: the knob stays at the end and the flag is
                // cleared for the next drag.
                if (!onFinish) {
                    moveStartTime = 0;
                    slidingTrackPointList.clear();
                    resetAndShowAnim();
                } else {
                    onFinish = false;
                }
                status = true;
                break;
        }
        return status;
    }

    public void reset() {
        // Clears the red failure text and slides the knob back to the start.
        isError = false;
        resetAndShowAnim();
    }

    public void resetAndShowError(boolean success) {
        // When success is true, the open drawable is shown and the knob stays where it is. When
        // false, the failure text turns red and the knob slides back, which also restores the
        // closed icon.
        isError = !success;
        if (!isError) {
            if (btnDrawableOpen != null) {
                slideBitmap = ((BitmapDrawable) btnDrawableOpen).getBitmap();
                invalidate();
            }
        } else {
            resetAndShowAnim();
        }
    }

    public void setViewSlideListener(ViewSlideListener viewSlideListener) {
        this.viewSlideListener = viewSlideListener;
    }
}
