package ctrip.android.pay.business.utils;

import android.text.TextUtils;

/**
 * Text shown in pay's input fields.
 */
public class EditTextUtil {

    /**
     * The phone number with its 4th to 7th characters starred ("13812345678" gives
     * "138****5678"); seven characters or fewer stay as they are, an already starred number is
     * returned unchanged, and empty gives "". The same rule as PayUtil.showStarForPhoneNO.
     */
    public static String showStarForPhoneNO(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.contains("****") || phone.length() <= 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
