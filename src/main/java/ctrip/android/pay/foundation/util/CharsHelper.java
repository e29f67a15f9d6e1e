package ctrip.android.pay.foundation.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import java.math.BigDecimal;

import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.view.component.NoLineClickSpan;

/**
 * Text helpers for pay's views: number parsing and formatting, the currency sign, and builders
 * for styled text.
 */
public final class CharsHelper {

    private CharsHelper() {
    }

    /** The number in text, or 0 when it is empty or no integer. */
    public static int toInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number in text, or 0 when it is empty or no number. */
    public static float toFloat(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** At most two decimals, trailing zeros dropped: 12.5f gives "12.5", 12f gives "12". */
    public static String formatNumber(float number) {
        BigDecimal value = new BigDecimal(Float.toString(number)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    /** The sign shown before an amount: "¥" for yuan (or no currency), else the code and a space. */
    public static String getFormatCurrency(String currency) {
        if (TextUtils.isEmpty(currency) || "CNY".equalsIgnoreCase(currency) || "RMB".equalsIgnoreCase(currency)) {
            return CtripPayInit.INSTANCE.getApplication().getString(R.string.pay_rmb);
        }
        return currency + " ";
    }

    /** One piece of text with spans over parts of it. */
    public static class SpanBuilder {
        private final SpannableStringBuilder builder;

        public SpanBuilder(CharSequence text) {
            builder = new SpannableStringBuilder(text == null ? "" : text);
        }

        /** Makes [start, end) tappable, drawn in color and not underlined. */
        public SpanBuilder clickableSpanFrom(int start, int end, View.OnClickListener listener, int color) {
            builder.setSpan(new NoLineClickSpan(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            return builder;
        }
    }

    /** Text made of several pieces, each with its own look. Null or empty pieces add nothing. */
    public static class MultiSpanBuilder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();

        public MultiSpanBuilder append(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                builder.append(text);
            }
            return this;
        }

        public MultiSpanBuilder append(CharSequence text, Object span) {
            if (!TextUtils.isEmpty(text)) {
                int start = builder.length();
                builder.append(text);
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public MultiSpanBuilder append(SpanBuilder spanBuilder) {
            return append(spanBuilder.build());
        }

        public MultiSpanBuilder appendSpace() {
            builder.append(" ");
            return this;
        }

        /** text in the text appearance style (a style resource). */
        public MultiSpanBuilder appendAppearance(CharSequence text, int style) {
            return append(text, new TextAppearanceSpan(CtripPayInit.INSTANCE.getApplication(), style));
        }

        /** text in the color resource colorRes. */
        public MultiSpanBuilder appendForegroundColor(CharSequence text, int colorRes) {
            return append(text, new ForegroundColorSpan(PayResourcesUtilKt.getColor(colorRes)));
        }

        public CharSequence build() {
            return builder;
        }
    }
}
