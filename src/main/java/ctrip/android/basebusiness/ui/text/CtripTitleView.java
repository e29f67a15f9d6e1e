/*
 * Builds a title bar in code: a back glyph at the left, a title centred in the whole bar and, once
 * setTitleBtnView is called, a caller-supplied view at the right. Taps reach the one
 * OnTitleClickListener set on the bar. The back glyph first tells the listener and then asks the
 * hosting activity to go back. The listener is read at tap time, so it can be set before or after
 * the right view.
 */
package ctrip.android.basebusiness.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A page's title bar: a back button on the left (it goes back, after telling the listener), the
 * title in the middle and an optional button on the right.
 */
public class CtripTitleView extends RelativeLayout {

    /** Told of taps on the bar's back button (onLogoClick) and right button (onButtonClick). */
    public interface OnTitleClickListener {
        void onLogoClick(View view);

        void onButtonClick(View view);
    }

    /** A listener that acts on none of the taps; pages override what they need. */
    public static class SimpleTitleClickListener implements OnTitleClickListener {
        @Override
        public void onLogoClick(View view) {
        }

        @Override
        public void onButtonClick(View view) {
        }
    }

    private final TextView mBackButton;
    private final TextView mTitleText;
    private View mTitleButton;
    /**
     * Null until setOnTitleClickListener is called; taps on the back glyph then still go back but
     * tell no one.
     */
    private OnTitleClickListener mListener;

    public CtripTitleView(Context context) {
        this(context, null);
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dip(12);
        mBackButton = new TextView(context);
        mBackButton.setText("\u2039");
        mBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        mBackButton.setGravity(Gravity.CENTER);
        mBackButton.setPadding(padding, 0, padding, 0);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(mBackButton, backParams);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLogoClick(v);
                }
                // Runs after the listener, so onLogoClick sees the page before it goes back;
                // without an activity in the context chain the tap only tells the listener.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleText.setGravity(Gravity.CENTER);
        if (attrs != null) {
            // Reads android:text from the layout: a resource reference wins, otherwise the literal
            // string is used, which is null when the attribute is absent.
            int titleRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (titleRes != 0) {
                mTitleText.setText(titleRes);
            } else {
                mTitleText.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            }
        }
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleText, titleParams);
    }

    /**
     * Converts dp to pixels with rounding: 12 dp at density 2.625 gives 31.5, rounded to 32.
     */
    private int dip(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Unwraps context wrappers, such as theme wrappers, until an Activity turns up; returns null
     * when the chain ends without one.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    public void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    /**
     * Colours the back glyph, which is drawn as text.
     */
    public void setLeftButtonIconfontColor(int color) {
        mBackButton.setTextColor(color);
    }

    /** Puts the view on the right of the bar, widthDip x heightDip, as the bar's button. */
    public void setTitleBtnView(View view, int widthDip, int heightDip) {
        // Only one right view is kept: the previous one is removed before the new one is added.
        if (mTitleButton != null) {
            removeView(mTitleButton);
        }
        mTitleButton = view;
        LayoutParams params = new LayoutParams(dip(widthDip), dip(heightDip));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(view, params);
        // This replaces any click listener the view already had.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClick(v);
                }
            }
        });
    }
}
