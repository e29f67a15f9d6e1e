package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTextView;

/**
 * A row of a form: a label, its value and an arrow (shown when the row opens something). A
 * subclass may make its own children (createChildViews).
 */
public class CtripInfoBar extends LinearLayout {

    protected CtripTextView labelText;
    /** The label of the default children (the same view as labelText). */
    protected TextView c;
    protected TextView mValueText;
    protected ImageView mArrowView;
    protected ImageView mIconView;
    /** The space right of an icon set on the row. */
    protected int iconRightMargin;

    public CtripInfoBar(Context context) {
        this(context, null);
    }

    public CtripInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripInfoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        iconRightMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        createChildViews();
    }

    /** The label, the value (taking the rest of the row) and the arrow. */
    public void createChildViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        labelText = new CtripTextView(getContext());
        c = labelText;
        addView(labelText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mValueText = new TextView(getContext());
        addView(mValueText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mArrowView = new ImageView(getContext());
        mArrowView.setVisibility(GONE);
        addView(mArrowView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getmLabelText() {
        return labelText;
    }

    public TextView getmValueText() {
        return mValueText;
    }

    public void setLabelText(CharSequence text) {
        if (labelText != null) {
            labelText.setText(text);
        }
    }

    public void setValueText(CharSequence text) {
        if (mValueText != null) {
            mValueText.setText(text);
        }
    }

    public void setHasArrow(boolean hasArrow) {
        if (mArrowView != null) {
            mArrowView.setVisibility(hasArrow ? VISIBLE : GONE);
        }
    }

    public void setLabelWidth(int labelWidth) {
        if (labelText != null) {
            labelText.setLayoutParams(new LayoutParams(labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setValueGravity(int valueGravity) {
        if (mValueText != null) {
            mValueText.setGravity(valueGravity);
        }
    }

    /** An icon at the start of the row, in the given size; null removes it. */
    public void setIconDrawable(Drawable drawable, int layoutParamsWidth, int layoutParamsHeight) {
        if (drawable == null) {
            if (mIconView != null) {
                mIconView.setVisibility(GONE);
            }
            return;
        }
        if (mIconView == null) {
            mIconView = new ImageView(getContext());
            addView(mIconView, 0);
        }
        LayoutParams params = new LayoutParams(layoutParamsWidth, layoutParamsHeight);
        params.rightMargin = iconRightMargin;
        mIconView.setLayoutParams(params);
        mIconView.setImageDrawable(drawable);
        mIconView.setVisibility(VISIBLE);
    }
}
