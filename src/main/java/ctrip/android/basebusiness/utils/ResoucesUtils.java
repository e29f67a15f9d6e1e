/*
 * Static helpers that convert dip values to pixels, read colors, strings and the status bar height
 * from resources, and wrap text in bold, size or color spans. Several helpers take resources from
 * FoundationContextHolder.context, so it must be set before they are called.
 * getPixelFromDip(Context, float) falls back to that context when given null and returns -1 when
 * it cannot reach display metrics. Each span helper returns a new SpannableString with one span
 * running from 0 to its length.
 */
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

public class ResoucesUtils {

    /**
     * Limits setVisibility's mode to the three View visibility constants for lint checks; SOURCE
     * retention keeps it out of class files.
     */
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Visibility {
    }

    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(FoundationContextHolder.context.getResources().getDisplayMetrics(), dip);
    }

    public static int getPixelFromDip(Context context, float dip) {
        if (null == context) {
            context = FoundationContextHolder.context;
        }

        if (null != context) {
            Resources res = context.getResources();
            if (null != res) {
                DisplayMetrics dm = res.getDisplayMetrics();
                if (null != dm) {
                    float f = dm.density;
                    float scale = f;
                    // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75,
                    // 10 dip gives 27.5 + 0.5 = 28.0, which becomes 28 and not 27.
                    return (int) (dip * scale + 0.5F);
                } else {
                    // -1 is a sentinel rather than a size, so callers should check for it before
                    // using the result.
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public static int getPixelFromDip(DisplayMetrics displayMetrics, float dip) {
        // applyDimension scales dip by the density in the given metrics, and adding 0.5 rounds the
        // result the same way as the Context overload.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics) + 0.5F);
    }

    public static float getDesity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPixels(float dipValue) {
        DisplayMetrics metrics = FoundationContextHolder.context.getResources().getDisplayMetrics();
        // Without the 0.5 this truncates: at density 2.75, 10 dip gives 27 here but 28 from
        // getPixelFromDip.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static int getColor(@ColorRes int id) {
        return FoundationContextHolder.context.getResources().getColor(id);
    }

    public static int getStatusBarHeight() {
        int result = 0;
        try {
            // Looks up the platform's internal dimen class by reflection to get the
            // status_bar_height resource id; any failure along the way is caught and 0 is
            // returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The static field holds an int resource id, read here through its string form.
            int x = Integer.parseInt(field.get(obj).toString());
            result = FoundationContextHolder.context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static CharSequence getBlodString(CharSequence str) {
        SpannableString spanString = new SpannableString(str);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public static CharSequence getSizeString(CharSequence str, int size) {
        SpannableString spanString = new SpannableString(str);
        // size is taken as dip and converted to pixels here, because this AbsoluteSizeSpan
        // constructor reads its value as pixels.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(getPixelFromDip(size));
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public static CharSequence getColorString(CharSequence str, int color) {
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public static void setVisibility(View view, @Visibility int mode) {
        if (view != null) {
            view.setVisibility(mode);
        }
    }

    public static String getString(@StringRes int id, String defaultStr, Object... args) {
        String result = defaultStr;
        Resources resources = FoundationContextHolder.context.getResources();
        // A null Resources or a negative id logs and returns defaultStr without a lookup.
        if (resources == null || id < 0) {
            LogUtil.e("res is null or resId < 0 !");
        } else {
            try {
                // args are formatted into the resource string. A missing resource is logged and
                // leaves defaultStr, while any other exception propagates.
                result = resources.getString(id, args);
            } catch (Resources.NotFoundException e) {
                LogUtil.e("Resource not found !", e);
            }
        }
        return result;
    }

    public static String getString(@StringRes int id, Object... args) {
        // Uses an empty string as the default when the lookup fails.
        return getString(id, "", args);
    }

}
