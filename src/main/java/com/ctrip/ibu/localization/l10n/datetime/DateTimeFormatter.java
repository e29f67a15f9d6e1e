/*
 * Formats a point in time into localized text. Builder collects bit flags naming the fields to
 * show, plus an optional Locale and a UTC offset. build() asks DateTimeKeyManager for the string
 * resource matching those flags and reads that resource's SimpleDateFormat pattern from Shark,
 * caching it per locale in DateTimeCache. It then swaps in Shark's month and weekday names through
 * DateFormatSymbols and formats the time in its own zone. The text is wrapped in a
 * DateTimeFormatter, whose format() strips dots for two locales. While the shark editor's float
 * view is open, build() also points the editor's values map at the output text.
 */
package com.ctrip.ibu.localization.l10n.datetime;

import android.text.TextUtils;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.SharkAttributesKey;
import com.ctrip.ibu.localization.shark.sharkeditor.EditKeyStore;
import com.ctrip.ibu.localization.shark.sharkeditor.SharkEditor;
import com.ctrip.ibu.localization.site.IBULocaleManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeFormatter {
    /**
     * Holds the formatted text, or an empty string when build() failed; format() may rewrite it in
     * place.
     */
    private String timeString;

    public DateTimeFormatter(String timeString) {
        this.timeString = timeString;
    }

    /**
     * Dot stripping checks IBULocaleManager's current locale, not any Locale given to
     * Builder.withLocale. Every dot goes, separators included: under es_ES "3 ene. 2020" becomes
     * "3 ene 2020" and "03.01.2020" becomes "03012020". The field itself is changed, so later
     * calls return the already stripped text.
     */
    public String format() {
        String currentLocale = IBULocaleManager.getInstance().getCurrentLocale().getLocale();
        //for es_ES and en_AU, abbreviations must not carry a trailing dot, so every dot is removed
        if (!TextUtils.isEmpty(timeString) && timeString.contains(".")) {
            if ("es_ES".equals(currentLocale) || "en_AU".equals(currentLocale)) {
                timeString = timeString.replace(".", "");
            }
        }
        return timeString;
    }

    public static class Builder {
        /**
         * -1 means no timestamp was given, which is the state the DateTime constructor leaves;
         * build() converts timeMillis only when it differs from -1, and the result then replaces
         * dateTime.
         */
        long timeMillis = -1;
        DateTime dateTime = null;
        /**
         * Union of DateTimeKeyModel.FLAG_* bits. build() needs this exact set to match a model
         * registered in DateTimeKeyManager, so combining several builder methods can produce a set
         * with no pattern.
         */
        int flags;
        /**
         * Null means IBULocaleManager's current locale is used for the pattern, the month and
         * weekday names and the editor entry.
         */
        Locale locale = null;

        /**
         * Seconds east of UTC, used only when a millisecond timestamp is formatted: 28800 / 3600 =
         * 8 hours, so the default renders in UTC+08:00. A DateTime passed in keeps its own zone.
         */
        int zoneOffsetSeconds = 28800;

        public Builder(long timeMillis) {
            this.timeMillis = timeMillis;
        }

        public Builder(DateTime dateTime) {
            this.dateTime = dateTime;
        }

        /**
         * Starts from the default-locale DateFormatSymbols and replaces the month and weekday
         * names with Shark's comma-separated lists for curLocale. The first call for a locale
         * fetches the four lists and stores the arrays in DateTimeCache.typeNameMap. Later calls
         * reuse those arrays without asking Shark again.
         */
        private DateFormatSymbols getDateFormatSymbols(String curLocale) {
            DateFormatSymbols dfs = new DateFormatSymbols();
            DateTimeCache.TypeName typeName = DateTimeCache.typeNameMap.get(curLocale);
            if (typeName == null) {
                //cache that locale's typename first
                typeName = new DateTimeCache.TypeName();
                // The lookup carries the locale being formatted, which differs from the app's
                // current locale when withLocale was used.
                Map<SharkAttributesKey, Object> map = new HashMap<>();
                map.put(SharkAttributesKey.AppID, "6002");
                map.put(SharkAttributesKey.Locale, curLocale);
                String fullMonthName = Shark.getString("key.l10n.datetime.month.names", map);
                String shortMonthName = Shark.getString("key.l10n.datetime.month.names.abbreviations", map);
                String fullWeekName = Shark.getString("key.l10n.datetime.weekday.names", map);
                String shortWeekName = Shark.getString("key.l10n.datetime.weekday.names.abbreviations", map);
                //fullMonthName
                if (!TextUtils.isEmpty(fullMonthName)) {
                    // Month arrays are indexed from 0, as Calendar.JANUARY is 0, so the split
                    // result is used as is: 12 names give indices 0 to 11. A name containing a
                    // comma would become two entries.
                    String[] fullMonthNameArr = fullMonthName.split(",");
                    dfs.setMonths(fullMonthNameArr);
                    typeName.fullMonthName = fullMonthNameArr;
                }
                //fullWeekName
                String tmpFullWeekName = "," + fullWeekName;
                // Weekday arrays are indexed by Calendar.SUNDAY (1) through Calendar.SATURDAY (7),
                // so an empty slot is prepended: ",Sun,Mon" splits to ["", "Sun", "Mon"], putting
                // the first listed name at index 1.
                if (!TextUtils.isEmpty(fullWeekName)) {
                    String[] fullWeekNameArr = tmpFullWeekName.split(",");
                    dfs.setWeekdays(fullWeekNameArr);
                    typeName.fullWeekName = fullWeekNameArr;
                }
                //shortMonthName
                if (!TextUtils.isEmpty(shortMonthName)) {
                    String[] shortMonthNameArr = shortMonthName.split(",");
                    dfs.setShortMonths(shortMonthNameArr);
                    typeName.shortMonthName = shortMonthNameArr;
                }
                //shortWeekName
                String tmpShortWeekName = "," + shortWeekName;
                if (!TextUtils.isEmpty(shortWeekName)) {
                    // Same leading empty slot as the full names, so the short weekday names also
                    // start at index 1.
                    String[] shortWeekNameArr = tmpShortWeekName.split(",");
                    dfs.setShortWeekdays(shortWeekNameArr);
                    typeName.shortWeekName = shortWeekNameArr;
                }

                // The entry is stored even when some lists were empty and their fields stayed
                // unset, so Shark is asked only once per locale.
                DateTimeCache.typeNameMap.put(curLocale, typeName);
            } else {
                // The cached arrays were split the same way as on the first call, with the weekday
                // arrays keeping their empty slot at index 0.
                dfs.setMonths(typeName.fullMonthName);
                dfs.setShortMonths(typeName.shortMonthName);
                dfs.setWeekdays(typeName.fullWeekName);
                dfs.setShortWeekdays(typeName.shortWeekName);
            }
            return dfs;
        }

        private void setUpSymbol(SimpleDateFormat sdf) {
            // Locale.toString() gives the underscore form such as "es_ES", the same form format()
            // compares the current locale against.
            String curLocale = locale == null
                    ? IBULocaleManager.getInstance().getCurrentLocale().getLocale()
                    : locale.toString();
            DateFormatSymbols dfs = getDateFormatSymbols(curLocale);
            // Must run after the SimpleDateFormat is created and before format(), or the output
            // would use the default-locale names.
            sdf.setDateFormatSymbols(dfs);
        }

        public Builder append(int flag) {
            flags |= flag;
            return this;
        }

        /**
         * The pattern id is resolved first, so an unmatched flag set throws before the time is
         * checked. Both checks throw RuntimeException. Any exception inside the try instead yields
         * an empty string, for example a missing Shark pattern or one that SimpleDateFormat
         * rejects.
         */
        public DateTimeFormatter build() {
            DateTimeKeyModel model = new DateTimeKeyModel();
            model.flag = flags;
            int stringResId = DateTimeKeyManager.getInstance().selectModelStringResId(model);
            if (stringResId == -1) {
                throw new RuntimeException("no such DateTimeKeyModel found, check appended flag!");
            }
            if (timeMillis != -1) {
                // Example: the default 28800 seconds becomes 28,800,000 ms, a fixed +08:00 zone
                // with no daylight saving.
                dateTime = new DateTime(timeMillis, DateTimeZone.forOffsetMillis(zoneOffsetSeconds * 1000));
            }
            if (dateTime == null) {
                throw new RuntimeException("no timeStamp or dateTime found!");
            }
            String timeString = "";
            try {
                String pattern;
                if (locale == null) {
                    //default pattern string
                    pattern = Shark.getStringWithAppid("6002", stringResId);
                } else {
                    //pattern for the given locale, cached per locale and resource id
                    String linkString = new StringBuilder(locale.toString()).append(stringResId).toString();
                    // The cache key is the locale string followed by the resource id, so locale
                    // fr_FR with id 123 gives "fr_FR123". An empty cached value counts as absent,
                    // so an empty Shark result is fetched again on each build.
                    if (TextUtils.isEmpty(DateTimeCache.patternValueMap.get(linkString))) {
                        Map<SharkAttributesKey, Object> map = new HashMap<>();
                        map.put(SharkAttributesKey.AppID, "6002");
                        map.put(SharkAttributesKey.Locale, locale.toString());
                        // The resource id is turned into its string, which serves as the Shark
                        // key, and that key is then looked up for the requested locale.
                        pattern = Shark.getString(Shark.getContext().getString(stringResId), map);
                        DateTimeCache.patternValueMap.put(linkString, pattern);
                    } else {
                        pattern = DateTimeCache.patternValueMap.get(linkString);
                    }
                }
                //drop the raw pattern from the shark editor's values
                if (SharkEditor.Companion.getInstance().getFloatViewOpen()) {
                    // Removes the raw pattern text from the editor's values, so that only the
                    // formatted output added below is tied to the key.
                    SharkEditor.Companion.getInstance().getValuesMap().remove(pattern);
                }

                // The Date carries only the instant; the zone goes on the formatter next,
                // otherwise SimpleDateFormat would use the device's default zone.
                Date dateInstance = new Date(dateTime.getMillis());
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                sdf.setTimeZone(dateTime.getZone().toTimeZone());
                setUpSymbol(sdf);
                timeString = sdf.format(dateInstance);

                //register the formatted text with the shark editor
                if (SharkEditor.Companion.getInstance().getFloatViewOpen()) {
                    // Maps the formatted text to the key and the locale it was built for, using
                    // the same locale choice that setUpSymbol made.
                    SharkEditor.Companion.getInstance().getValuesMap().put(timeString, new EditKeyStore("6002", Shark.getContext().getString(stringResId),
                            locale == null
                                    ? IBULocaleManager.getInstance().getCurrentLocale().getLocale()
                                    : locale.toString()));
                }
            } catch (Exception e) {
                // The result becomes "" rather than the exception reaching the caller, so format()
                // then returns "".
                timeString = "";
            }

            return new DateTimeFormatter(timeString);
        }

        /**
         * true adds FLAG_FULL_DAY and selects the d_full pattern; false leaves FLAG_DAY alone and
         * selects d_short.
         */
        public Builder dayString(boolean shortString) {
            if (shortString) {
                flags |= DateTimeKeyModel.FLAG_FULL_DAY;
            }
            flags |= DateTimeKeyModel.FLAG_DAY;
            return this;
        }

        public Builder hourMinuteSecondString() {
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            flags |= DateTimeKeyModel.FLAG_SECOND;
            return this;
        }

        public Builder hourMinuteString() {
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            return this;
        }

        /**
         * In this and the other month methods, true adds FLAG_FULL_MONTH and selects the
         * registered _full pattern, while false selects _short.
         */
        public Builder monthDayHourMinuteSecondString(boolean shortMonth) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            flags |= DateTimeKeyModel.FLAG_SECOND;
            return this;
        }

        public Builder monthDayHourMinuteString(boolean shortMonth) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            return this;
        }

        public Builder monthDayString(boolean shortMonth) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            return this;
        }

        public Builder monthDayYearHourMinuteSecondString(boolean shortMonth) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            flags |= DateTimeKeyModel.FLAG_YEAR;
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            flags |= DateTimeKeyModel.FLAG_SECOND;
            return this;
        }

        public Builder monthDayYearHourMinuteString(boolean shortMonth) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            flags |= DateTimeKeyModel.FLAG_YEAR;
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            return this;
        }

        public Builder monthDayYearString(boolean shortMonth) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            flags |= DateTimeKeyModel.FLAG_YEAR;
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            return this;
        }

        /**
         * Combined with yearString, this gives the same flags as monthYearString.
         */
        public Builder monthString(boolean shortMonth) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            flags |= DateTimeKeyModel.FLAG_MONTH;
            return this;
        }

        public Builder monthYearString(boolean shortMonth) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            flags |= DateTimeKeyModel.FLAG_YEAR;
            flags |= DateTimeKeyModel.FLAG_MONTH;
            return this;
        }

        /**
         * Seconds east of UTC, e.g. -18000 for five hours behind; it is ignored when the Builder
         * was made from a DateTime.
         */
        public Builder timeZoneForSecondsFromUTC(int zoneOffsetSeconds) {
            this.zoneOffsetSeconds = zoneOffsetSeconds;
            return this;
        }

        /**
         * Unlike the week methods below, true sets FLAG_FULL_WEEK without FLAG_WEEK, giving
         * DAY|FULL_WEEK for de_full; false gives DAY|WEEK for de_short.
         */
        public Builder weekDayString(boolean shortWeek) {
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            } else {
                flags |= DateTimeKeyModel.FLAG_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_DAY;
            return this;
        }

        public Builder weekHourMinuteSecondString(boolean shortWeek) {
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_WEEK;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            flags |= DateTimeKeyModel.FLAG_SECOND;
            return this;
        }

        public Builder weekHourMinuteString(boolean shortWeek) {
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_WEEK;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            return this;
        }

        /**
         * Only the full/full and short/short variants of this field set are registered. Passing
         * different values for shortMonth and shortWeek therefore finds no pattern, and build()
         * throws.
         */
        public Builder weekMonthDayHourMinuteString(boolean shortMonth, boolean shortWeek) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            flags |= DateTimeKeyModel.FLAG_WEEK;
            return this;
        }

        /**
         * All four shortMonth/shortWeek combinations of month, day and week have a registered
         * pattern.
         */
        public Builder weekMonthDayString(boolean shortMonth, boolean shortWeek) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_WEEK;
            return this;
        }

        public Builder weekMonthDayYearHourMinuteSecondString(boolean shortMonth, boolean shortWeek) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_YEAR;
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_WEEK;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            flags |= DateTimeKeyModel.FLAG_SECOND;
            return this;
        }

        public Builder weekMonthDayYearHourMinuteString(boolean shortMonth, boolean shortWeek) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_YEAR;
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_WEEK;
            flags |= DateTimeKeyModel.FLAG_HOUR;
            flags |= DateTimeKeyModel.FLAG_MINUTE;
            return this;
        }

        public Builder weekMonthDayYearString(boolean shortMonth, boolean shortWeek) {
            if (shortMonth) {
                flags |= DateTimeKeyModel.FLAG_FULL_MONTH;
            }
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_YEAR;
            flags |= DateTimeKeyModel.FLAG_MONTH;
            flags |= DateTimeKeyModel.FLAG_DAY;
            flags |= DateTimeKeyModel.FLAG_WEEK;
            return this;
        }

        /**
         * FLAG_WEEK alone selects e_short; adding FLAG_FULL_WEEK selects e_full.
         */
        public Builder weekString(boolean shortWeek) {
            if (shortWeek) {
                flags |= DateTimeKeyModel.FLAG_FULL_WEEK;
            }
            flags |= DateTimeKeyModel.FLAG_WEEK;
            return this;
        }

        /**
         * Affects the pattern, the name symbols and the editor entry, but not the dot stripping in
         * format(), which checks the app's current locale.
         */
        public Builder withLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder yearString() {
            flags |= DateTimeKeyModel.FLAG_YEAR;
            return this;
        }
    }
}
