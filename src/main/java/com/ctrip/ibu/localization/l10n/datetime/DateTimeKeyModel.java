/*
 * Describes a date-time format key as a bit set of fields plus a string resource id. The nested
 * Builder ORs one distinct bit per requested field into a single model, then returns that model.
 * Two keys match when their bit sets are equal.
 */
package com.ctrip.ibu.localization.l10n.datetime;

public class DateTimeKeyModel {
    /**
     * Each flag doubles the previous one, so the ten values run 1, 2, 4 up to 512 and each holds
     * its own bit; year plus day gives 1 | 4 = 5.
     */
    public static int FLAG_YEAR = 1;
    public static int FLAG_MONTH = FLAG_YEAR << 1;
    public static int FLAG_DAY = FLAG_MONTH << 1;
    public static int FLAG_HOUR = FLAG_DAY << 1;
    public static int FLAG_MINUTE = FLAG_HOUR << 1;
    public static int FLAG_SECOND = FLAG_MINUTE << 1;
    public static int FLAG_WEEK = FLAG_SECOND << 1;
    public static int FLAG_FULL_MONTH = FLAG_WEEK << 1;
    public static int FLAG_FULL_WEEK = FLAG_FULL_MONTH << 1;
    public static int FLAG_FULL_DAY = FLAG_FULL_WEEK << 1;



    public int flag;

    public int stringResId;

    public DateTimeKeyModel() {
        flag = 0;
    }

    /**
     * Compares only the bit sets and ignores stringResId; a null argument never matches.
     */
    public boolean flagEqualsWith(final DateTimeKeyModel other) {
        return (other != null && flag == other.flag);
    }

    public static class Builder {
        private DateTimeKeyModel model;

        public Builder() {
            model = new DateTimeKeyModel();
        }

        public Builder year() {
            // Because the bit is OR-ed in, repeating a call changes nothing and the order of calls
            // does not matter.
            model.flag |= FLAG_YEAR;
            return this;
        }

        public Builder month() {
            model.flag |= FLAG_MONTH;
            return this;
        }

        public Builder fullMonth() {
            model.flag |= FLAG_FULL_MONTH;
            return this;
        }

        public Builder day() {
            model.flag |= FLAG_DAY;
            return this;
        }

        public Builder fullDay() {
            model.flag |= FLAG_FULL_DAY;
            return this;
        }

        public Builder hour() {
            model.flag |= FLAG_HOUR;
            return this;
        }

        public Builder minute() {
            model.flag |= FLAG_MINUTE;
            return this;
        }

        public Builder second() {
            model.flag |= FLAG_SECOND;
            return this;
        }

        public Builder week() {
            model.flag |= FLAG_WEEK;
            return this;
        }

        public Builder fullWeek() {
            model.flag |= FLAG_FULL_WEEK;
            return this;
        }

        public Builder resId(final int stringResId) {
            model.stringResId = stringResId;
            return this;
        }

        /**
         * Returns the same instance on every call, so builder calls made after build still change
         * the returned model.
         */
        public DateTimeKeyModel build() {
            return model;
        }
    }
}
