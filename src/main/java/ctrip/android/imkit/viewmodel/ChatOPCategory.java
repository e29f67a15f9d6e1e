/*
 * Maps business category codes to the display data for an operator: a localized name, a stroke
 * background drawable and a text color. getCategoryByCode turns a raw code into a constant and
 * falls back to UNKNOWN.
 */
package ctrip.android.imkit.viewmodel;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.Utils;

public enum ChatOPCategory {

    UNKNOWN("", R.string.imkit_op_category_default, R.drawable.chat_stroke_bg_25a5f1, 0xff25a5f1),
    HOTEL("HTL", R.string.imkit_op_category_hotel, R.drawable.chat_stroke_bg_fc7a7a, 0xfffc7a7a),
    HOTEL_INN("HTLI", R.string.imkit_op_category_hotel, R.drawable.chat_stroke_bg_fc7a7a, 0xfffc7a7a),
    FLIGHT("FLT", R.string.imkit_op_category_flight, R.drawable.chat_stroke_bg_25a5f1, 0xff25a5f1),
    FLIGHT_INT("FLIT", R.string.imkit_op_category_flight, R.drawable.chat_stroke_bg_25a5f1, 0xff25a5f1),
    CAR("CAR", R.string.imkit_op_category_car, R.drawable.chat_stroke_bg_25a5f1, 0xff25a5f1),
    TRAIN("TRAIN", R.string.imkit_op_category_train, R.drawable.chat_stroke_bg_25a5f1, 0xff25a5f1);

    private int textColor;
    private String name;
    private String code;
    private int resID;

    /**
     * Runs once for each constant when the enum class is initialized, so the name is resolved
     * through Utils.getStringRes at that moment, not on each getName call.
     */
    ChatOPCategory(String code, @StringRes int nameResID, @DrawableRes int drawableResID, int textColor) {
        this.code = code;
        this.name = Utils.getStringRes(null, nameResID);
        this.resID = drawableResID;
        this.textColor = textColor;
    }

    /**
     * Matches codes exactly and by case, so "HTL" gives HOTEL, while "htl", null, empty or unknown
     * codes give UNKNOWN. Two codes can share a name and style, as HTL and HTLI do.
     */
    public static ChatOPCategory getCategoryByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return UNKNOWN;
        } else if (code.equals(HOTEL.code)) {
            return HOTEL;
        } else if (code.equals(HOTEL_INN.code)) {
            return HOTEL_INN;
        } else if (code.equals(FLIGHT.code)) {
            return FLIGHT;
        } else if (code.equals(FLIGHT_INT.code)) {
            return FLIGHT_INT;
        } else if (code.equals(CAR.code)) {
            return CAR;
        } else if (code.equals(TRAIN.code)) {
            return TRAIN;
        } else {
            return UNKNOWN;
        }
    }

    public String getName() {
        return name;
    }

    public int getResID() {
        return resID;
    }

    public int getTextColor() {
        return textColor;
    }

}
