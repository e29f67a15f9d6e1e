package ctrip.android.pay.foundation.util;

import ctrip.android.pay.foundation.R;

/**
 * The pay pages' text styles by theme code; code 5 is the link text of agreements and actions.
 * An unknown code gives 0 (no style).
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
}
