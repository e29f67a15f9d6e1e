package ctrip.android.imkit.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The picture of an image message, sized from the thumbnail: setImageLength keeps the picture's
 * ratio within the bubble's bounds (each side at most maxLength, at least minLength).
 */
public class OverlayImageView extends AppCompatImageView {
    private int imageWidth;
    private int imageHeight;

    public OverlayImageView(Context context) {
        super(context);
    }

    public OverlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLength(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth > 0 && imageHeight > 0) {
            float density = getResources().getDisplayMetrics().density;
            int maxLength = (int) (140 * density);
            int minLength = (int) (40 * density);
            float scale = Math.min(1f, (float) maxLength / Math.max(imageWidth, imageHeight));
            int w = Math.max(minLength, (int) (imageWidth * scale));
            int h = Math.max(minLength, (int) (imageHeight * scale));
            setMeasuredDimension(w, h);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
