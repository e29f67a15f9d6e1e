/*
 * Builds, in code, an edit field with a round grey clear button pinned to its right edge. The
 * button starts hidden, and a text watcher added in the constructor shows it only while the field
 * has focus and holds text. Tapping the button empties the field, which runs that watcher again
 * and hides the button. The accessors pass text and extra watchers straight to the inner EditText.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.R;

/**
 * An edit field with a clear button (id ID_CLEAR_BUTTON) at its right: the first child is the
 * EditText, the second the button, which empties the field.
 */
public class CtripEditText extends RelativeLayout {
    private final EditText mEditText;
    private final ImageView mClearButton;

    public CtripEditText(Context context) {
        this(context, null);
    }

    public CtripEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The rule points at the button's id before the button is added; RelativeLayout resolves
        // it by id at layout time, so the field ends where the button begins.
        editParams.addRule(RelativeLayout.LEFT_OF, R.id.ID_CLEAR_BUTTON);
        addView(mEditText, editParams);

        mClearButton = new ImageView(context);
        mClearButton.setId(R.id.ID_CLEAR_BUTTON);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFCCCCCC);
        mClearButton.setImageDrawable(dot);
        // Twenty dp in pixels, truncated: at density 2.625 that is 52.5, so 52.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        LayoutParams clearParams = new LayoutParams(size, size);
        clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mClearButton, clearParams);
        mClearButton.setVisibility(View.GONE);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is worked out only here, after each text change, so it follows focus
                // only as of the last edit.
                showClearButton(mEditText.hasFocus() && s.length() > 0);
            }
        });
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public void setEditorText(String text) {
        mEditText.setText(text);
    }

    public void setEditorWatchListener(TextWatcher watcher) {
        // Adds another watcher beside the built-in one rather than replacing it.
        mEditText.addTextChangedListener(watcher);
    }

    public void showClearButton(boolean show) {
        mClearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCleanImgLayoutParams(LayoutParams params) {
        // The params replace the button's whole layout, so the right-edge and vertical-centre
        // rules are lost unless the new params carry them.
        mClearButton.setLayoutParams(params);
    }
}
