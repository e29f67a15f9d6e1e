package ctrip.android.pay.foundation.view.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable span drawn without the link underline; a tap goes to the listener.
 */
public class NoLineClickSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public NoLineClickSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
