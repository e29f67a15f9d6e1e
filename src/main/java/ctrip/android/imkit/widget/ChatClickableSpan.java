/*
 * Forwards a tap on the span to an optional listener and paints the span's text with a fixed
 * colour and underline setting.
 */
package ctrip.android.imkit.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A clickable part of a chat text, in the link colour, optionally underlined. */
public class ChatClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final int color;
    private final boolean underline;

    public ChatClickableSpan(View.OnClickListener listener) {
        // Defaults to the fixed link colour with no underline.
        this(listener, 0xff2681ff, false);
    }

    public ChatClickableSpan(View.OnClickListener listener, int color, boolean underline) {
        this.listener = listener;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes the tap do nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's own styling, which would take the paint's link colour and
        // always underline.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
