package ctrip.android.pay.business;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import ctrip.foundation.util.StringUtil;

/**
 * Spannable texts of the pay pages.
 */
public class Spans {

    /**
     * A value followed by its unit, e.g. "12-20" and "入住" give "12-20入住": the value as it is, the
     * unit smaller and grey. A null value gives the unit alone.
     */
    public static SpannableString genSpannableString(String value, String unit) {
        String head = value == null ? "" : value;
        String tail = unit == null ? "" : unit;
        SpannableString text = new SpannableString(head + tail);
        if (!StringUtil.emptyOrNull(tail)) {
            int start = head.length();
            int end = start + tail.length();
            text.setSpan(new RelativeSizeSpan(0.8f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
