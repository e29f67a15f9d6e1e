/*
 * Formats a duration held in seconds as localized text made of day, hour, minute and second parts.
 * convertToString turns each d, h, m or s letter of pattern into one unit model, keeping the
 * pattern's order. processModels then marks the first model as carrying the whole total and, when
 * isAutoAbbr is set, hides empty units at the start and end. convertModelsToString joins the
 * localized strings of the visible units. The public fields must be set before convertToString is
 * called, because each model copies second and isUseShort when it is built.
 */
package com.ctrip.ibu.localization.l10n.datetime;

import android.text.TextUtils;

import com.ctrip.ibu.localization.R;
import com.ctrip.ibu.localization.Shark;

import java.util.ArrayList;
import java.util.List;

public class TimeDuration {
    private static final String kTimeDurationSpaceKey = "key.duration.space";
    private static final String kTimeDurationSpace = "SPACE";
    private static final String kTimeDurationSpaceNone = "NONE";
    public static final String APPID = "6002";

    /**
     * Pattern letters; convertToString matches only the characters d, h, m and s, so a combined
     * constant such as hms is read letter by letter.
     */
    public static final String s = "s";
    public static final String ms = "ms";
    public static final String m = "m";
    public static final String h = "h";
    public static final String d = "d";
    public static final String hms = "hms";
    public static final String hm = "hm";
    public static final String dhm = "dhm";
    public static final String dhms = "dhms";

    /**
     * Total duration in seconds; each unit truncates its share toward zero through an int cast, so
     * 59.9 seconds yields 0 minutes and 59 seconds.
     */
    public double second;
    public String pattern;
    /**
     * When set, the short resource keys (key_duration_d, _h, _m, _s) are used instead of the full
     * unit names.
     */
    public boolean isUseShort;
    /**
     * When set, processModels drops zero-valued units at the start and end of the pattern instead
     * of printing all of them.
     */
    public boolean isAutoAbbr;

    public String convertToString() {
        List<DurationModel> modelList = new ArrayList<>();
        String durationStr = null;
        // A null or empty pattern skips all work and returns null rather than an empty string;
        // characters other than d, h, m and s add no model.
        if (!TextUtils.isEmpty(pattern)) {
            char[] charArray = pattern.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] == d.charAt(0)) {
                    modelList.add(new DayDurationModel(second, isUseShort));
                } else if (charArray[i] == h.charAt(0)) {
                    modelList.add(new HourDurationModel(second, isUseShort));
                } else if (charArray[i] == m.charAt(0)) {
                    modelList.add(new MinuteDurationModel(second, isUseShort));
                } else if (charArray[i] == s.charAt(0)) {
                    modelList.add(new SecondDurationModel(second, isUseShort));
                }
            }

            // Order matters: processModels must set isDecimal and isDisplay before the unit
            // strings are built.
            processModels(modelList);
            durationStr = convertModelsToString(modelList);
        }

        return durationStr;
    }

    /**
     * The first model always shows its untruncated total (isDecimal), so nothing larger is lost;
     * later models show only their remainder within the next larger unit. Example: 90000 seconds
     * with pattern hm gives 25 hours and 0 minutes, and with isAutoAbbr the trailing 0 minutes is
     * hidden, leaving 25 hours.
     */
    private void processModels(List<DurationModel> modelList) {
        if (modelList.size() > 0) {
            DurationModel currentModel = modelList.get(0);
            currentModel.isDecimal = true;

            if (isAutoAbbr) {
                boolean isAllHidden = true;
                for (int i = 0; i < modelList.size(); i++) {
                    currentModel = modelList.get(i);
                    // Leading pass: a unit is hidden only when its value is zero and the unit
                    // before it is already hidden, so a zero between two non-zero units stays.
                    // Example: 3660 seconds with dhm hides 0 days and keeps 1 hour and 1 minute.
                    if (i == 0 && currentModel.calculateDecimal() == 0) {
                        currentModel.isDisplay = false;
                    } else if (i > 0 && currentModel.calculateTimeBase() == 0 && !modelList.get(i - 1).isDisplay) {
                        currentModel.isDisplay = false;
                    } else {
                        isAllHidden = false;
                    }
                }

                // Trailing pass walks back from the last unit, hiding zeros until it meets a
                // non-zero unit or the first (decimal) unit, which this pass never hides.
                if (!isAllHidden) {
                    for (int i = modelList.size() - 1; i >= 0; i--) {
                        currentModel = modelList.get(i);
                        if (currentModel.isDecimal) {
                            break;
                        } else if (currentModel.calculateTimeBase() == 0) {
                            currentModel.isDisplay = false;
                        } else {
                            break;
                        }
                    }
                } else {
                    // When every unit is zero, the last one is shown so the result is never empty;
                    // 45 seconds with pattern hm shows 0 minutes.
                    currentModel = modelList.get(modelList.size() - 1);
                    currentModel.isDisplay = true;
                }
            }
        }
    }

    private String convertModelsToString(List<DurationModel> list) {
        List<String> values = new ArrayList<>();
        DurationModel currentModel;
        for (DurationModel model : list) {
            currentModel = model;
            if (currentModel.isDisplay) {
                values.add(currentModel.getUnitString());
            }
        }

        String space = "";
        // Units are joined with a single space only when the localized value for the space key
        // equals SPACE; any other value joins them with nothing.
        String curSpace = Shark.getStringWithAppid(APPID, kTimeDurationSpaceKey);
        if (curSpace.equals(kTimeDurationSpace)) {
            space = " ";
        }
        return TextUtils.join(space, values);
    }

    /**
     * One unit of the duration. isDecimal makes getUnitString use calculateDecimal, the whole
     * total in this unit, instead of calculateTimeBase, the remainder within the next larger unit;
     * isDisplay decides whether the unit is printed at all.
     */
    private static abstract class DurationModel {
        public boolean isDisplay = true;
        public boolean isDecimal = false;
        public double second;
        public boolean isUseShort;

        public DurationModel(double sec, boolean isUseShort) {
            second = sec;
            this.isUseShort = isUseShort;
        }

        public abstract int calculateDecimal();

        public abstract int calculateTimeBase();

        public abstract String getUnitString();

    }

    private static class DayDurationModel extends DurationModel {
        private static int DAY = 24 * 3600;

        public DayDurationModel(double second, boolean isUseShort) {
            super(second, isUseShort);
        }

        @Override
        public int calculateDecimal() {
            return (int) (second / DAY);
        }

        @Override
        public int calculateTimeBase() {
            // Days have no larger unit here, so the total and the remainder are the same value.
            return (int) (second / DAY);
        }

        @Override
        public String getUnitString() {
            // The numeric value is passed as the format argument of the localized string lookup,
            // under either the short or the full resource key.
            return isUseShort ? Shark.getStringWithAppid(APPID, R.string.key_duration_d, isDecimal ? calculateDecimal() : calculateTimeBase()) :
                    Shark.getStringWithAppid(APPID, R.string.key_duration_day, isDecimal ? calculateDecimal() : calculateTimeBase());
        }
    }

    private static class HourDurationModel extends DurationModel {
        private static int HOUR = 3600;

        public HourDurationModel(double second, boolean isUseShort) {
            super(second, isUseShort);
        }

        @Override
        public int calculateDecimal() {
            return (int) (second / HOUR);
        }

        @Override
        public int calculateTimeBase() {
            // Remainder within a day: 90000 seconds is 25 whole hours, so this gives 1.
            return (int) (second / HOUR) % 24;
        }

        @Override
        public String getUnitString() {
            return isUseShort ? Shark.getStringWithAppid(APPID, R.string.key_duration_h, isDecimal ? calculateDecimal() : calculateTimeBase()) :
                    Shark.getStringWithAppid(APPID, R.string.key_duration_hour, isDecimal ? calculateDecimal() : calculateTimeBase());
        }
    }

    private static class MinuteDurationModel extends DurationModel {
        private static int MINUTE = 60;

        public MinuteDurationModel(double second, boolean isUseShort) {
            super(second, isUseShort);
        }

        @Override
        public int calculateDecimal() {
            return (int) (second / MINUTE);
        }

        @Override
        public int calculateTimeBase() {
            // Remainder within an hour: 3660 seconds is 61 whole minutes, so this gives 1.
            return (int) (second / MINUTE) % 60;
        }

        @Override
        public String getUnitString() {
            return isUseShort ? Shark.getStringWithAppid(APPID, R.string.key_duration_m, isDecimal ? calculateDecimal() : calculateTimeBase()) :
                    Shark.getStringWithAppid(APPID, R.string.key_duration_minute, isDecimal ? calculateDecimal() : calculateTimeBase());
        }
    }

    private static class SecondDurationModel extends DurationModel {

        public SecondDurationModel(double second, boolean isUseShort) {
            super(second, isUseShort);
        }

        @Override
        public int calculateDecimal() {
            return (int) second;
        }

        @Override
        public int calculateTimeBase() {
            // The modulo runs on the double before the cast, so 125.7 seconds gives 5.
            return (int) (second % 60);
        }

        @Override
        public String getUnitString() {
            return isUseShort ? Shark.getStringWithAppid(APPID, R.string.key_duration_s, isDecimal ? calculateDecimal() : calculateTimeBase()) :
                    Shark.getStringWithAppid(APPID, R.string.key_duration_second, isDecimal ? calculateDecimal() : calculateTimeBase());
        }
    }
}
