/*
 * Lets RoundImageView draw the circular picture, then strokes a white circle over its edge.
 */
package ctrip.android.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** A round image view with a thin white ring around it. */
public class IMKitRoundImageViewWithBorder extends RoundImageView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMKitRoundImageViewWithBorder(Context context) {
        this(context, null);
    }

    public IMKitRoundImageViewWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(0xffffffff);
        // Two density-independent pixels, e.g. 4 px at density 2.
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the stroke so the whole ring stays inside the view: a 100 px wide view
        // with a 4 px stroke gets radius 48.
        float r = Math.min(getWidth(), getHeight()) / 2f - border.getStrokeWidth() / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, border);
    }
}
