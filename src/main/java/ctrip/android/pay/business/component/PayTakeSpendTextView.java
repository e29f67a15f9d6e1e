package ctrip.android.pay.business.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The take-spend credit raise line (pay_tv_takespend_rasie) of the take-spend row and of the
 * pay-type select bar: a text view the row fills with the raise text of the pay way.
 */
public class PayTakeSpendTextView extends TextView {

    public PayTakeSpendTextView(Context context) {
        super(context);
    }

    public PayTakeSpendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayTakeSpendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
