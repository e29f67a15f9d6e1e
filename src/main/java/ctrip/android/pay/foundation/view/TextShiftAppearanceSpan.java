package ctrip.android.pay.foundation.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

/**
 * A text appearance (style resource) whose text may also be moved up or down by a number of
 * pixels from the baseline (negative moves it up).
 */
public class TextShiftAppearanceSpan extends TextAppearanceSpan {

    private int textShift;

    public TextShiftAppearanceSpan(Context context, int appearance) {
        super(context, appearance);
    }

    public void setTextShift(int textShift) {
        this.textShift = textShift;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.baselineShift += textShift;
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        super.updateMeasureState(ds);
        ds.baselineShift += textShift;
    }
}
