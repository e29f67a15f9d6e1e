package ctrip.android.pay.business.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The line under a pay way's name in the pay select bar (underText of pay_selectbar_child): the
 * card number, the activity text or the reason the way can't be used.
 */
public class PayUnderTextView extends TextView {

    public PayUnderTextView(Context context) {
        super(context);
    }

    public PayUnderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayUnderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
