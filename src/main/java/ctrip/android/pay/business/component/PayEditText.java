package ctrip.android.pay.business.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Pay's input field: an EditText with its own text and hint styles, a length limit, and a clear
 * button at its right end that shows while the field is enabled and holds text.
 */
public class PayEditText extends FrameLayout {

    private final EditText mEditText;
    private ImageView mClearButton;
    private boolean mClearAlwaysShown;

    public PayEditText(Context context) {
        this(context, null);
    }

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setBackground(null);
        addView(mEditText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public void setEditorText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setSelection(int index) {
        mEditText.setSelection(Math.min(index, mEditText.length()));
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setInputMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setEditorFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    public void setEditorHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setEditorHintColor(int color) {
        mEditText.setHintTextColor(color);
    }

    /** Where the text sits in the editor. */
    public void setGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    /** The text's look, a text appearance style. */
    public void setEditTextStyle(int styleId) {
        mEditText.setTextAppearance(getContext(), styleId);
    }

    /** The hint text, drawn in the text colour of the given style. */
    public void setEditTextHintStyle(String hint, int styleId) {
        mEditText.setHint(hint);
        android.content.res.TypedArray a = getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.textColor});
        if (a.hasValue(0)) {
            mEditText.setHintTextColor(a.getColorStateList(0));
        }
        a.recycle();
    }

    /** The editor fills the field's width. */
    public void setEditTextMatch() {
        LayoutParams params = (LayoutParams) mEditText.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        mEditText.setLayoutParams(params);
    }

    /**
     * The clear button: a round icon of iconSize in color inside a touch area width wide, placed by
     * gravity at the field's right end; the editor keeps clear of it.
     */
    public void setClearIconStyle(int width, int iconSize, int color, int gravity) {
        if (mClearButton == null) {
            mClearButton = new ImageView(getContext());
            mClearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditText.setText("");
                }
            });
            addView(mClearButton);
        }
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(color);
        icon.setSize(iconSize, iconSize);
        mClearButton.setImageDrawable(icon);
        mClearButton.setScaleType(ImageView.ScaleType.CENTER);
        mClearButton.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT | gravity));
        mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), width, mEditText.getPaddingBottom());
        updateClearButton();
    }

    /**
     * The newer layout of the clear button: centred vertically, the editor keeping width clear of
     * it and the button taking taps over hotspotSize; with alwaysShow it stays visible even when
     * the field is empty or disabled.
     */
    public void setClearIconStyleVersionB(int width, int iconSize, int color, boolean alwaysShow, int hotspotSize) {
        mClearAlwaysShown = alwaysShow;
        setClearIconStyle(width, iconSize, color, Gravity.CENTER_VERTICAL);
        mClearButton.setLayoutParams(new LayoutParams(Math.max(width, hotspotSize), LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        updateClearButton();
    }

    private void updateClearButton() {
        if (mClearButton != null) {
            boolean show = mClearAlwaysShown || mEditText.isEnabled() && !TextUtils.isEmpty(mEditText.getText());
            mClearButton.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
