/*
 * Caps an EditText by weighted length rather than by character count. A character matching regEx
 * weighs 3 (1 from length plus 2 from getChineseCount), and every other character weighs 1. filter
 * weighs dest with the replaced range removed, adds the weight of the incoming source, and once
 * the sum reaches MAX_EN it asks sub30Char to shorten source from the end until it fits the
 * remaining budget.
 */
package ctrip.android.imkit.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditLengthFilter implements InputFilter {
    String regEx = "[\\u4e00-\\u9fa5]";
    int MAX_EN;

    public EditLengthFilter(int max) {
        this.MAX_EN = max;
    }

    private int getChineseCount(String str) {
        int count = 0;
        Pattern p = Pattern.compile(this.regEx);
        Matcher m = p.matcher(str);

        while(m.find()) {
            int i = 0;

            // groupCount() is 0 for this pattern, so the inner loop runs once per match and each
            // match adds 2.
            while(i <= m.groupCount()) {
                ++i;
                count += 2;
            }
        }

        return count;
    }

    private int stringCharLength(String textStr) {
        int CharCount = 0;
        textStr = textStr == null ? "" : textStr;
        // For example, "ab中" weighs 3 + 2 = 5.
        CharCount = textStr.length() + this.getChineseCount(textStr.toString());
        return CharCount;
    }

    private String sub30Char(String strText, int charCount, int lessCount) {
        try {
            if (lessCount > 0) {
                if (charCount <= lessCount) {
                    return strText;
                }

                strText = strText.length() > lessCount ? strText.substring(0, lessCount) : strText;

                // Trace with lessCount 6 and source "中中中" (weight 9): the first cut keeps all 3
                // characters, since 3 ≤ 6. The loop then drops one character, leaving "中中" with
                // weight 6, and stops.
                for(int charCountbreak = this.stringCharLength(strText); charCountbreak > lessCount; charCountbreak = this.stringCharLength(strText)) {
                    strText = strText.substring(0, strText.length() - 1);
                }
            } else {
                strText = "";
            }

            return strText;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int CharCount = this.stringCharLength(dest.toString().substring(0, dstart) + dest.toString().substring(dend));
        int sCharCount = this.stringCharLength(source.toString());
        // When the sum equals MAX_EN exactly, the budget equals the source's weight, so sub30Char
        // hands source back unchanged.
        if (CharCount + sCharCount >= this.MAX_EN) {
            // Once the kept part of dest weighs MAX_EN or more, this is zero or negative and sub30Char
            // returns "", rejecting the input.
            int maxCharLength = this.MAX_EN - CharCount;
            String strText = this.sub30Char(source.toString(), sCharCount, maxCharLength);
            source = strText;
        }

        return source;
    }
}
