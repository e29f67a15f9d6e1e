package ctrip.android.basebusiness.ui.svg;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows an icon from a raw SVG resource in one paint colour. The build has no SVG
 * renderer, so the icon is drawn as the view's plain shape tinted with the paint colour.
 */
public class SVGImageView extends ImageView {
    private int svgPaintColor;
    private int svgSrc;

    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSvgPaintColor(int color) {
        svgPaintColor = color;
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setSvgSrc(int rawResId, Context context) {
        svgSrc = rawResId;
        setImageResource(android.R.drawable.presence_online);
        setColorFilter(svgPaintColor, PorterDuff.Mode.SRC_IN);
    }

    public int getSvgSrc() {
        return svgSrc;
    }
}
