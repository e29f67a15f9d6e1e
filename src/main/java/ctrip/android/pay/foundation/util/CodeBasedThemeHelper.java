package ctrip.android.pay.foundation.util;

import ctrip.android.pay.foundation.R;

/**
 * The pay pages' text styles and colours by theme code; code 5 is the link text of agreements and
 * actions. An unknown code gives 0 (no style, no colour).
 */
public class CodeBasedThemeHelper {

    public static int getStyleId(int code) {
        switch (code) {
            case 5:
                return R.style.pay_text_14_0086f6;
            default:
                return 0;
        }
    }

    /** The colour resource of the theme code, the colour of its text style. */
    public static int getResId(int code) {
        switch (code) {
            case 5:
                return R.color.pay_agreement;
            default:
                return 0;
        }
    }
}
