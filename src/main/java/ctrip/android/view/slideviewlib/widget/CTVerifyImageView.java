/*
 * A tap-to-mark image where a background bitmap is stretched to fill the view and each tap places
 * a numbered marker. Markers are kept in countList in tap order and drawn with the captcha bitmap
 * plus their position number. Tapping an existing marker removes it together with every marker
 * placed after it. A tap that removes nothing adds a marker, unless maxCount markers already
 * exist. After every tap the listener learns whether any marker remains; getRectList and getScale
 * let the caller read the marker squares and the horizontal image scale.
 */
package ctrip.android.view.slideviewlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ctrip.android.view.slideviewlib.ImageClickListener;
import ctrip.android.view.slideviewlib.R;

import java.util.ArrayList;

public class CTVerifyImageView extends View {
    /**
     * Fallback size of 300 by 200 dp, used when the parent does not fix the size.
     */
    private final int DEFAULT_WIDTH = dip2px(300);
    private final int DEFAULT_HEIGHT = dip2px(200);

    private Paint bgPaint; //背景画笔
    private Paint countPaint;
    private int countColor = 0xff2eb02c;
    private Bitmap bitmap; //背景图片
    private Bitmap countBmp;
    /**
     * Factors from bitmap pixels to view pixels, recomputed on each draw; getScale returns scaleW.
     */
    private float scaleW;
    private float scaleH;
    private RectF bigImgRectF = new RectF(); //大图
    /**
     * Marker squares in view coordinates, in tap order. A marker's list position gives the number
     * drawn on it.
     */
    private ArrayList<Rect> countList;
    private ImageClickListener onClickListener; //点击监听
    private int lastMoiveX;
    private int lastMoiveY;
    /**
     * Limits only new taps; markers already placed are not trimmed when this is lowered.
     */
    private int maxCount = 5;//点-最大

    public CTVerifyImageView(Context context) {
        this(context, null);
    }

    public CTVerifyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTVerifyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        countList = new ArrayList<>();
        initFromAttributes(context, attrs);
        init();
    }

    /**
     * @param dpVal dp值
     * @return 像素值
     */
    public int dip2px(float dpVal) {
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 绘制背景
     *
     * @param canvas 画布
     */
    private void drawBg(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        bigImgRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Width and height scale separately so the image fills the view even if the aspect ratios
        // differ. A 600x400 bitmap in a 900x500 view gives 1.5 and 1.25.
        scaleW = bigImgRectF.width() * 1.0f / bitmap.getWidth();
        scaleH = bigImgRectF.height() * 1.0f / bitmap.getHeight();
        matrix.setScale(scaleW, scaleH);
        canvas.drawBitmap(bitmap, matrix, bgPaint);
    }

    private void drawCount(Canvas canvas) {
        if (countList.size() > 0) {
            for (int i = 0; i < countList.size(); i++) {
                Rect rect = countList.get(i);
                // The marker bitmap goes at the square's top-left corner, and its number, counting
                // from 1, is centered in the square both ways.
                canvas.drawBitmap(countBmp, rect.left, rect.top, countPaint);

                Paint.FontMetrics fontMetrics = countPaint.getFontMetrics();
                float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
                float offY = rect.bottom - (rect.height() - fontTotalHeight) / 2 - fontMetrics.bottom;
                canvas.drawText(i + 1 + "", rect.left + rect.width() / 2, offY, countPaint);
            }
        }
    }

    private int getMeasuredSize(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            // EXACTLY takes the spec size, AT_MOST the smaller of spec and default, and
            // UNSPECIFIED the default. For example, AT_MOST 400 with a default of 600 gives 400.
            case MeasureSpec.EXACTLY:
                defaultSize = size;
                break;
            case MeasureSpec.AT_MOST:
                defaultSize = Math.min(size, defaultSize);
                break;
        }
        return defaultSize;
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(countColor);

        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setStrokeCap(Paint.Cap.ROUND);
        countPaint.setColor(Color.WHITE);
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setTextSize(dip2px(10));

        // The captcha drawable must be a BitmapDrawable for this cast to succeed.
        countBmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.captcha)).getBitmap();
    }

    private void initDefaultSize() {
        bigImgRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
    }

    private boolean isClickBtnOnEvent(Rect rect, MotionEvent event) {
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    public ArrayList<Rect> getRectList() {
        return countList;
    }

    /**
     * @return 缩放大小
     */
    public float getScale() {
        return scaleW;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawCount(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMeasuredSize(widthMeasureSpec, DEFAULT_WIDTH);
        int height = getMeasuredSize(heightMeasureSpec, DEFAULT_HEIGHT);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMoiveX = (int) event.getX();
                lastMoiveY = (int) event.getY();
                /**
                 * 移除
                 */
                int index = 0;
                // Iterates a copy so that removing from countList does not shift the indexes being
                // looped over.
                ArrayList<Rect> removeList = (ArrayList<Rect>) countList.clone();
                for (int i = 0; i < removeList.size(); i++) {
                    Rect rect = removeList.get(i);
                    // Once a tap hits a marker, that marker and every later one are removed.
                    // Tapping marker 2 of 4 leaves only marker 1.
                    if (index == 0 && (!isClickBtnOnEvent(rect, event))) {
                    } else {
                        countList.remove(rect);
                        index = 1;
                    }
                }
                // A new 20dp square centered on the tap is added only if nothing was removed and
                // there is room. With maxCount 5 and five markers, a miss does nothing.
                if (index == 0 && countList.size() < maxCount) {
                    Rect rect = new Rect();
                    rect.set(lastMoiveX - dip2px(10), lastMoiveY - dip2px(10), lastMoiveX + dip2px(10), lastMoiveY + dip2px(10));
                    countList.add(rect);
                }
                if (onClickListener != null) {
                    // Reports whether at least one marker remains after this tap.
                    onClickListener.onClick(countList.size() > 0);
                }
                invalidate();
                break;
        }
        // Returns true for every action so the view keeps receiving the gesture; only DOWN changes
        // markers.
        return true;
    }

    public void reFreshAndClear() {
        // Removing all of the list's own elements empties it.
        countList.removeAll(countList);
        invalidate();
    }

    /**
     * @param bitmap 设置图片
     */
    public void setImageBg(Bitmap bitmap) {
        // A null bitmap is ignored. No redraw is requested here, so a new image shows at the next
        // draw.
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }

    public void setImageClickListener(ImageClickListener linsenter) {
        this.onClickListener = linsenter;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
