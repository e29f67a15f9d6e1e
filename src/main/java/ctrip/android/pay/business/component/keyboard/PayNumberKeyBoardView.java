package ctrip.android.pay.business.component.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Pay's secure number keyboard: a keyboard view drawn by the app itself (no system input method
 * sees the digits). With highlight pressure on, a pressed key shows its preview.
 */
public class PayNumberKeyBoardView extends KeyboardView {

    public PayNumberKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayNumberKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void highlightPressure(boolean highlight) {
        setPreviewEnabled(highlight);
    }
}
