/*
 * Draws the ImageView's picture inside a circle. Each onDraw rebuilds one reused Path as the
 * largest circle centred in the view and clips the canvas to it. It then lets ImageView draw and
 * restores the canvas, so later drawing is not clipped.
 */
package com.ctrip.ct.corpfoundation.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn clipped to the largest circle that fits the view.
 */
public class CtripCircleImageView extends ImageView {
    private final Path clip = new Path();

    public CtripCircleImageView(Context context) {
        super(context);
    }

    public CtripCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        clip.reset();
        // A 200×100 view gives centre (100, 50) and radius 50, so the circle touches the top and
        // bottom edges.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
