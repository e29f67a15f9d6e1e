package ctrip.android.pay.foundation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in text, centred on the line's text instead of sitting on the baseline. The third
 * constructor argument is the ImageSpan alignment; any value other than ALIGN_BOTTOM or
 * ALIGN_BASELINE means centred. With avoidSuperChangeFontMetrics set, the image leaves the line
 * height as the text makes it.
 */
public class MiddleImageSpan extends ImageSpan {

    private boolean avoidSuperChangeFontMetrics;

    public MiddleImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public void setAvoidSuperChangeFontMetrics(boolean avoid) {
        avoidSuperChangeFontMetrics = avoid;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (avoidSuperChangeFontMetrics) {
            return getDrawable().getBounds().right;
        }
        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mVerticalAlignment == ALIGN_BOTTOM || mVerticalAlignment == ALIGN_BASELINE) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int textMiddle = y + (metrics.descent + metrics.ascent) / 2;
        int transY = textMiddle - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
