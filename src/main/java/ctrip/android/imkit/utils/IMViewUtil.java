/*
 * Small view helpers: a typed findViewById, setting text with a fallback for empty input, styling
 * a price string in three spans, and sizing a view's LayoutParams from one dimension and a
 * height-to-width ratio. Each helper that gets a null view returns without acting, or returns
 * false or null.
 */
package ctrip.android.imkit.utils;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IMViewUtil {

    public static <T extends View> T $(View parentView, @IdRes int id) {
        // The cast is unchecked, so a wrong type only fails with ClassCastException where the
        // caller assigns the result. A null parent returns null.
        return parentView == null ? null : (T) parentView.findViewById(id);
    }

    public static boolean setMultiText(TextView textView, String defaultText, String text) {
        if (textView == null) {
            return false;
        } else {
            // TextUtils.isEmpty treats both null and "" as empty, and either one shows
            // defaultText.
            if (TextUtils.isEmpty(text)) {
                textView.setText(defaultText);
            } else {
                textView.setText(text);
            }

            return true;
        }
    }

    public static SpannableString getSpannablePrice(Context context, SpannableString spannableString, int firstResId, int middleResId, int endResId) {
        // The first character, the middle run and the last character each get their own
        // appearance. For "¥128" they are "¥", "12" and "8". The passed object is modified and
        // returned, and inputs shorter than 3 characters return null.
        if (spannableString != null && spannableString.length() >= 3) {
            spannableString.setSpan(new TextAppearanceSpan(context, firstResId), 0, 1, 17);
            spannableString.setSpan(new TextAppearanceSpan(context, middleResId), 1, spannableString.length() - 1, 17);
            spannableString.setSpan(new TextAppearanceSpan(context, endResId), spannableString.length() - 1, spannableString.length(), 17);
            return spannableString;
        } else {
            return null;
        }
    }

    public static boolean setMultiText(TextView textView, String defaultText, SpannableString text) {
        if (textView == null) {
            return false;
        } else {
            // Equality with a new empty SpannableString decides when defaultText is shown.
            if (text.equals(new SpannableString(""))) {
                textView.setText(defaultText);
            } else {
                textView.setText(text);
            }

            return true;
        }
    }

    public static void scaleView(View view, int width, float heightWidthRatio) {
        // A zero width or a zero ratio leaves the view untouched.
        if (view != null && (float)width * heightWidthRatio != 0.0F) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                // The height is width × ratio truncated. For example, 300 × 0.75 = 225.
                layoutParams = new ViewGroup.LayoutParams(width, (int)((float)width * heightWidthRatio));
            } else {
                layoutParams.width = width;
                layoutParams.height = (int)((float)width * heightWidthRatio);
            }

            view.setLayoutParams(layoutParams);
        }
    }

    public static void scaleViewHight(View view, int height, float heightWidthRatio) {
        if (view != null && (float)height * heightWidthRatio != 0.0F) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                // The width is height ÷ ratio truncated. For example, 200 ÷ 0.5 = 400.
                layoutParams = new ViewGroup.LayoutParams((int)((float)height / heightWidthRatio), height);
            } else {
                layoutParams.width = (int)((float)height / heightWidthRatio);
                layoutParams.height = height;
            }

            view.setLayoutParams(layoutParams);
        }
    }

    public static void scaleViewWithFooter(View view, int width, float heightWidthRatio, int footer) {
        if (view != null && (float)width * heightWidthRatio != 0.0F) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                // The footer is added after truncation: 300 × 0.75 = 225, plus a footer of 40,
                // gives 265.
                layoutParams = new ViewGroup.LayoutParams(width, (int)((float)width * heightWidthRatio) + footer);
            } else {
                layoutParams.width = width;
                layoutParams.height = (int)((float)width * heightWidthRatio) + footer;
            }

            view.setLayoutParams(layoutParams);
        }
    }
}
