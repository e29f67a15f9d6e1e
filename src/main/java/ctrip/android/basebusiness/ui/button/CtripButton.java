/*
 * A plain Button subclass that adds nothing; its two constructors let it be created in code or
 * inflated from layout XML.
 */
package ctrip.android.basebusiness.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The framework's button, as layouts use it.
 */
public class CtripButton extends Button {

    public CtripButton(Context context) {
        super(context);
    }

    public CtripButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
