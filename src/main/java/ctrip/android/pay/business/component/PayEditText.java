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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardUtil;

/**
 * Pay's input field: an EditText with its own text and hint styles, a length limit, and a clear
 * button at its right end that shows while the field is enabled and holds text. With the pay
 * keyboard set, the field takes its digits from pay's number keyboard instead of the system's.
 */
public class PayEditText extends RelativeLayout {

    /** The id of the clear button. */
    public static final int clearButtonId = R.id.pay_edit_text_clear_button;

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

    public void setEditorHint(int resId) {
        mEditText.setHint(resId);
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
            mClearButton.setId(clearButtonId);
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
        mClearButton.setLayoutParams(clearButtonParams(width, gravity));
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
        mClearButton.setLayoutParams(clearButtonParams(Math.max(width, hotspotSize), Gravity.CENTER_VERTICAL));
    }

    /** The clear button's place: width wide at the right end, full height, placed vertically by gravity. */
    private LayoutParams clearButtonParams(int width, int gravity) {
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        params.addRule(vertical == Gravity.TOP ? ALIGN_PARENT_TOP : vertical == Gravity.BOTTOM ? ALIGN_PARENT_BOTTOM : CENTER_VERTICAL);
        return params;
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

    public void setEditorWatchListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void removeEditorWatchListener(TextWatcher watcher) {
        mEditText.removeTextChangedListener(watcher);
    }

    /** Shows the clear button by its rule (false hides it). */
    public void showClearButton(boolean isShow) {
        if (mClearButton == null) {
            return;
        }
        if (isShow) {
            updateClearButton();
        } else {
            mClearButton.setVisibility(GONE);
        }
    }

    private boolean mUseCtripKeyboard;
    private View mKeyboardPane;
    private int mKeyboardPaneBottom;
    private boolean mKeyboardPaneLifted;

    public void setCtripKeyboard(boolean isShow) {
        setCtripKeyboard(isShow, 0, null);
    }

    public void setCtripKeyboard(boolean isShow, View parentView) {
        setCtripKeyboard(isShow, 0, parentView);
    }

    /**
     * With isShow the field takes pay's number keyboard: it opens when the field gets focus or is
     * tapped and closes when focus leaves; the pane (the view paneViewId in parentView, else
     * parentView itself) is lifted by the keyboard's height while it is open.
     */
    public void setCtripKeyboard(boolean isShow, int paneViewId, View parentView) {
        mUseCtripKeyboard = isShow;
        mKeyboardPane = parentView != null && paneViewId != 0 ? parentView.findViewById(paneViewId) : parentView;
        mEditText.setShowSoftInputOnFocus(!isShow);
        if (!isShow) {
            mEditText.setOnFocusChangeListener(null);
            mEditText.setOnClickListener(null);
            return;
        }
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCtripKeyboard();
                } else {
                    hideCtripKeyboard();
                }
            }
        });
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCtripKeyboard();
            }
        });
    }

    public void showCtripKeyboard() {
        if (!mUseCtripKeyboard) {
            return;
        }
        mEditText.requestFocus();
        PayNumberKeyboardUtil keyboard = PayNumberKeyboardUtil.Companion.getInstance();
        keyboard.getKeyBoardDialog(getContext(), mEditText, 0, R.layout.pay_number_keyboard_layout, R.xml.pay_number_keyboard).show();
        if (mKeyboardPane != null && !mKeyboardPaneLifted) {
            mKeyboardPaneLifted = true;
            mKeyboardPaneBottom = mKeyboardPane.getPaddingBottom();
            mKeyboardPane.setPadding(mKeyboardPane.getPaddingLeft(), mKeyboardPane.getPaddingTop(),
                    mKeyboardPane.getPaddingRight(), mKeyboardPaneBottom + keyboard.getMKeyboardHeight());
        }
    }

    public void hideCtripKeyboard() {
        PayNumberKeyboardUtil keyboard = PayNumberKeyboardUtil.Companion.getInstance();
        if (keyboard.getMDialog() != null && keyboard.getMDialog().isShowing()) {
            keyboard.getMDialog().dismiss();
        }
        if (mKeyboardPane != null && mKeyboardPaneLifted) {
            mKeyboardPaneLifted = false;
            mKeyboardPane.setPadding(mKeyboardPane.getPaddingLeft(), mKeyboardPane.getPaddingTop(),
                    mKeyboardPane.getPaddingRight(), mKeyboardPaneBottom);
        }
    }
}
