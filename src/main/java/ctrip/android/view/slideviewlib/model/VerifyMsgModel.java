/*
 * Collects the data of one verification attempt and turns it into a JSONObject, leaving out unset
 * fields. The constructor sets timezone from the device default. getValueStr turns a list of
 * rectangles into a bracketed list of their scaled centres, which a caller can store in value
 * before calling toJSONObject.
 */
package ctrip.android.view.slideviewlib.model;

import android.graphics.Rect;

import ctrip.android.view.slideviewlib.KeyConstants;
import ctrip.android.view.slideviewlib.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class VerifyMsgModel {
    public String slidingTime;
    public String slidingTrack;
    public String value;
    public String timezone;
    public String inputTime;

    public VerifyMsgModel() {
        // getRawOffset leaves out daylight saving. The sign is then flipped, so UTC+8 (28800000
        // ms, 480 minutes) gives "-480" and UTC-5 gives "300".
        int offsetMinutes = TimeZone.getDefault().getRawOffset() / 60000;
        if (offsetMinutes > 0) {
            timezone = "" + -offsetMinutes;
        } else {
            timezone = "" + -offsetMinutes;
        }
    }

    /**
     * Emits the x and then the y of each rectangle's centre, using integer division. A Rect from
     * (10,20) to (31,60) has centre (20,40), so a widthScale of 2 gives "[10.0, 20.0]". A null or
     * empty list leaves val null and returns the string "null".
     */
    public String getValueStr(ArrayList<Rect> mSlices, float widthScale) {
        String[] val = null;
        if (mSlices != null && mSlices.size() > 0) {
            int index = 0;
            val = new String[mSlices.size() * 2];
            for (int i = 0; i < mSlices.size(); i++) {
                Rect r = mSlices.get(i);
                if (widthScale > 0) {
                    val[index++] = "" + (float) (r.left + r.width() / 2) / widthScale;
                    val[index++] = "" + (float) (r.top + r.height() / 2) / widthScale;
                } else {
                    val[index++] = "" + (r.left + r.width() / 2) * widthScale;
                    val[index++] = "" + (r.top + r.height() / 2) * widthScale;
                }
            }
        }
        return Arrays.toString(val);
    }

    /**
     * The LinkedHashMap keeps keys in insertion order. Timezone is always put; the other four
     * fields are put only when StringUtil.emptyOrNull returns false for them.
     */
    public JSONObject toJSONObject() {
        Map<String, String> map = new LinkedHashMap<>();
        if (!StringUtil.emptyOrNull(slidingTime)) {
            map.put(KeyConstants.VERIFYMSG_SLIDING_TIME, slidingTime);
        }
        if (!StringUtil.emptyOrNull(slidingTrack)) {
            map.put(KeyConstants.VERIFYMSG_SLIDING_TRACK, slidingTrack);
        }
        if (!StringUtil.emptyOrNull(value)) {
            map.put(KeyConstants.VERIFYMSG_VALUE, value);
        }
        map.put(KeyConstants.VERIFYMSG_TIMEZONE, timezone);
        if (!StringUtil.emptyOrNull(inputTime)) {
            map.put(KeyConstants.VERIFYMSG_INPUT_TIME, inputTime);
        }
        return new JSONObject(map);
    }
}
