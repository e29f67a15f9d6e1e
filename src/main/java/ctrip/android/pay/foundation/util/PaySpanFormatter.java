package ctrip.android.pay.foundation.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats a text whose placeholders (%s, %1$s, ...) take values shown in a colour of their own:
 * the template's words in the normal colour, the values in the special colour.
 */
public class PaySpanFormatter {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?s");

    /** The colours a text is formatted with (0: left as the view's). */
    public static class PaySpanFormatStyles {
        int normalColor;
        int specialColor;
    }

    public static Builder getBuilder(PaySpanFormatStyles styles) {
        return new Builder(styles == null ? new PaySpanFormatStyles() : styles);
    }

    public static class Builder {
        private final PaySpanFormatStyles styles;

        Builder(PaySpanFormatStyles styles) {
            this.styles = styles;
        }

        public Builder setNormalColor(Context context, int colorRes) {
            styles.normalColor = context == null ? 0 : ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setSpecialColor(Context context, int colorRes) {
            styles.specialColor = context == null ? 0 : ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** The template with each placeholder replaced by its value (in order, or by its index). */
        public CharSequence format(String template, Object... values) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            if (template == null) {
                return text;
            }
            Matcher matcher = PLACEHOLDER.matcher(template);
            int last = 0;
            int next = 0;
            while (matcher.find()) {
                append(text, template.substring(last, matcher.start()), styles.normalColor);
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1).replace("$", "")) - 1;
                Object value = values != null && index >= 0 && index < values.length ? values[index] : null;
                append(text, value == null ? "" : value.toString(), styles.specialColor);
                last = matcher.end();
            }
            append(text, template.substring(last), styles.normalColor);
            return text;
        }

        private static void append(SpannableStringBuilder text, String part, int color) {
            int start = text.length();
            text.append(part);
            if (color != 0 && part.length() > 0) {
                text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
