package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The take-spend section of a user who is to activate take-spend first (the section's activation
 * stub inflates it in place of the stage grid).
 */
public class TakeSpendActivationView extends LinearLayout {

    public TakeSpendActivationView(Context context) {
        this(context, null);
    }

    public TakeSpendActivationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
