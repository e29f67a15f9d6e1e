/*
 * Builds styled text by joining string segments in argument order and attaching spans over each
 * segment's character range in the joined text. Each overload first works out cumulative end
 * offsets, then gives every non-empty segment a TextAppearanceSpan from its style resource; the
 * map overload instead applies a foreground color and a dip-based absolute size. Every overload
 * reads the Context passed to the constructor and returns null when it is null. A segment's
 * offsets depend on the lengths of all segments before it.
 */
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import ctrip.foundation.util.StringUtil;

import java.util.Map;

/**
 * 生成分段设置样式的字符串：每段字符串使用对应的样式资源，或使用指定的颜色和字号
 */

public class CtripSpannableUtil {
    /**
     * Read by every overload to build spans; when it is null each overload returns null instead of
     * a builder.
     */
    private Context context = null;

    public CtripSpannableUtil(Context context) {
        this.context = context;
    }

    /**
     * 整个字符串使用同一个样式资源，字符串为空或context为空时返回null
     * @param str
     * @return
     */
    public SpannableStringBuilder getSpannableString(String str, int resId) {
        SpannableStringBuilder sp = null;
        // Only this overload checks the text itself, so empty input yields null rather than an
        // empty builder.
        if (!StringUtil.emptyOrNull(str) && context != null) {
            sp = new SpannableStringBuilder(str);
            // Exclusive on both ends means text inserted later at either edge does not take on
            // this style.
            sp.setSpan(new TextAppearanceSpan(context, resId), 0,
                    str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//给整个字符串设置样式resId
        }
        return sp;
    }

    /**
     * 拼接两个字符串，每段使用对应的样式资源，空的字符串段不设置样式
     * @return
     */
    public SpannableStringBuilder getSpannableString(String str1, String str2, int resId1, int resId2) {
        SpannableStringBuilder sp = null;
        // Worked example: str1 "ab" and str2 "cde" give "abcde" with end1 2 and end2 5, so the
        // spans cover [0,2) and [2,5).
        String str = str1 + str2;
        int end1 = str1.length();
        int end2 = str.length();
        if (context != null) {
            sp = new SpannableStringBuilder(str);
            // An empty str1 gives end1 0, and a span from 0 to 0 would style nothing, so none is
            // set.
            if (end1 != 0) {
                sp.setSpan(new TextAppearanceSpan(context, resId1), 0, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end1 != end2) {
                sp.setSpan(new TextAppearanceSpan(context, resId2), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return sp;
    }


    /**
     * 拼接三个字符串，每段使用对应的样式资源，空的字符串段不设置样式
     * @return
     */
    public SpannableStringBuilder getSpannableString(String str1, String str2, String str3, int resId1, int resId2, int resId3) {
        SpannableStringBuilder sp = null;
        String str = str1 + str2 + str3;
        int end1 = str1.length();
        // Offsets are cumulative lengths. For "a", "", "bc" they are 1, 1 and 3, so the second
        // check finds end1 equal to end2 and resId2 is never used.
        int end2 = (str1 + str2).length();
        int end3 = str.length();
        if (context != null) {
            sp = new SpannableStringBuilder(str);
            if (end1 != 0) {
                sp.setSpan(new TextAppearanceSpan(context, resId1), 0, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end1 != end2) {
                sp.setSpan(new TextAppearanceSpan(context, resId2), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end2 != end3) {
                sp.setSpan(new TextAppearanceSpan(context, resId3), end2, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return sp;
    }


    /**
     * 拼接四个字符串，每段使用对应的样式资源，空的字符串段不设置样式
     * @return
     */
    public SpannableStringBuilder getSpannableString(String str1, String str2, String str3, String str4, int resId1, int resId2, int resId3, int resId4) {
        SpannableStringBuilder sp = null;
        String str = str1 + str2 + str3 + str4;
        // The ranges [0,end1), [end1,end2), [end2,end3) and [end3,end4) tile the joined text with
        // no gap or overlap.
        int end1 = str1.length();
        int end2 = (str1 + str2).length();
        int end3 = (str1 + str2 + str3).length();
        int end4 = str.length();
        if (context != null) {
            sp = new SpannableStringBuilder(str);
            if (end1 != 0) {
                sp.setSpan(new TextAppearanceSpan(context, resId1), 0, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end1 != end2) {
                sp.setSpan(new TextAppearanceSpan(context, resId2), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end2 != end3) {
                sp.setSpan(new TextAppearanceSpan(context, resId3), end2, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end3 != end4) {
                sp.setSpan(new TextAppearanceSpan(context, resId4), end3, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return sp;
    }


    /**
     * 拼接五个字符串，每段使用对应的样式资源，空的字符串段不设置样式
     * @return
     */
    public SpannableStringBuilder getSpannableString(String str1, String str2, String str3, String str4, String str5, int resId1, int resId2, int resId3, int resId4, int resId5) {
        SpannableStringBuilder sp = null;
        // As in the shorter overloads, each segment's range runs from the previous cumulative
        // length to its own, and a zero-length range is skipped.
        String str = str1 + str2 + str3 + str4 + str5;
        int end1 = str1.length();
        int end2 = (str1 + str2).length();
        int end3 = (str1 + str2 + str3).length();
        int end4 = (str1 + str2 + str3 + str4).length();
        int end5 = str.length();
        if (context != null) {
            sp = new SpannableStringBuilder(str);
            if (end1 != 0) {
                sp.setSpan(new TextAppearanceSpan(context, resId1), 0, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end1 != end2) {
                sp.setSpan(new TextAppearanceSpan(context, resId2), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end2 != end3) {
                sp.setSpan(new TextAppearanceSpan(context, resId3), end2, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end3 != end4) {
                sp.setSpan(new TextAppearanceSpan(context, resId4), end3, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end4 != end5) {
                sp.setSpan(new TextAppearanceSpan(context, resId5), end4, end5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return sp;
    }

    /**
     * 拼接标题和副标题，分别使用map中的颜色和字号（dip）：
     * titleColor、titleSize、subTitleColor、subTitleSize
     * @return
     */
    public SpannableStringBuilder getSpannableString(String str1, String str2, Map<String, Integer> map) {
        SpannableStringBuilder sp;
        String str = (str1 + str2);
        int end1 = str1.length();
        int end2 = (str1 + str2).length();
        // Unlike the resource overloads, this one applies raw values taken from the map rather
        // than style resources.
        if (context != null) {
            sp = new SpannableStringBuilder(str);
            if (end1 != 0) {
                // The map values are packed color ints, because ForegroundColorSpan takes a color
                // value, not a resource id.
                sp.setSpan(new ForegroundColorSpan(map.get("titleColor")), 0, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Passing true makes AbsoluteSizeSpan read the size as dip, so a titleSize of 16
                // is scaled by screen density at draw time.
                sp.setSpan(new AbsoluteSizeSpan(map.get("titleSize"), true), 0, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end2 != end1) {
                // The subtitle keys are read only when str2 is non-empty, so the map needs entries
                // only for the segments that are present.
                sp.setSpan(new ForegroundColorSpan(map.get("subTitleColor")), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(map.get("subTitleSize"), true), end1, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else {
            // This overload returns null straight away, while the others fall through to return
            // their still-null builder.
            return null;
        }
        return sp;
    }
}
