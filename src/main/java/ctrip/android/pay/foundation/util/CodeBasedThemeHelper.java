package ctrip.android.pay.foundation.util;

import ctrip.android.pay.foundation.R;

/**
 * The pay pages' text styles by theme code: 5 is the link text of agreements and actions, 2 and 9
 * small text, 4 the amounts, 10 and 14 the amount still to pay. An unknown code gives 0 (no style).
 */
public class CodeBasedThemeHelper {

    public static int getStyleId(int code) {
        switch (code) {
            case 2:
                return R.style.pay_text_12_000000;
            case 4:
                return R.style.pay_text_16_000000;
            case 5:
                return R.style.pay_text_14_0086f6;
            case 9:
                return R.style.pay_text_12_000000;
            case 10:
            case 14:
                return R.style.pay_text_14_0086f6;
            default:
                return 0;
        }
    }

    /** The theme's colours by code; code 5 is the colour of links and icons. Unknown: 0. */
    public static int getResId(int code) {
        return code == 5 ? R.color.pay_agreement : 0;
    }

    /** The background of the pay pages' main buttons. */
    public static int getButtonBackgroundId() {
        return R.drawable.pay_gift_card_button_bg;
    }
}
