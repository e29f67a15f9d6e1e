/*
 * A horizontal row with a label at its natural width and a single-line editor filling the rest;
 * callers read or clear the typed text and can set the label's width.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input row: a label on the left and a one-line editor beside it.
 */
public class CtripEditableInfoBar extends LinearLayout {

    private final TextView mLabel;
    private final EditText mEditText;

    public CtripEditableInfoBar(Context context) {
        this(context, null);
    }

    public CtripEditableInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLabel = new TextView(context);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A width of 0 with weight 1 makes the editor take all the space the label leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public void cleanEditorText() {
        mEditText.setText("");
    }

    public void setLabelWidth(int width) {
        // The cast holds because the label was added with LinearLayout params in the constructor;
        // only the width changes, and the height stays wrap content.
        LayoutParams params = (LayoutParams) mLabel.getLayoutParams();
        params.width = width;
        mLabel.setLayoutParams(params);
    }
}
