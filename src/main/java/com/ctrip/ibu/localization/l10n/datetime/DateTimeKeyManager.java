/*
 * Keeps a fixed table that maps each supported combination of date-time fields to the string
 * resource holding that combination's SimpleDateFormat pattern in Shark. The table is filled once,
 * while the lazily created singleton is constructed, and is only read after that.
 * selectModelStringResId scans it in insertion order and returns the first entry whose flags match
 * the request, or -1. DateTimeFormatter.Builder.build() turns -1 into an exception, so any builder
 * method that yields a new field set also needs a matching entry here.
 */
package com.ctrip.ibu.localization.l10n.datetime;

import com.ctrip.ibu.localization.R;

import java.util.ArrayList;
import java.util.List;

public class DateTimeKeyManager {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed manager, with its table already filled.
     */
    private static volatile DateTimeKeyManager instance = null;
    /**
     * Filled only by initData during construction and never changed afterwards, so reads in
     * selectModelStringResId take no lock.
     */
    private List<DateTimeKeyModel> models;

    /**
     * initData runs before the constructor returns, so the instance is never visible with an empty
     * table.
     */
    private DateTimeKeyManager() {
        models = new ArrayList<>();
        initData();
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, under the
     * class lock, stops two threads that race past the first check from each building a manager.
     */
    public static DateTimeKeyManager getInstance() {
        if (instance == null) {
            synchronized (DateTimeKeyManager.class) {
                if (instance == null) {
                    instance = new DateTimeKeyManager();
                }
            }
        }

        return instance;
    }

    /**
     * Each entry pairs one resource id with a chain of fields. Lookup returns the first match, so
     * a later entry with the same field set would never be chosen. Any combination left out here
     * makes build() throw.
     */
    private void initData() {
        // Day alone, the field set that dayString(false) produces.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_d_short)
                .day()
                .build());
        // Day plus fullDay, mirroring dayString(true), which adds FLAG_FULL_DAY.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_d_full)
                .day()
                .fullDay()
                .build());
        // Month and day, with or without fullMonth, for the two shortMonth choices of
        // monthDayString.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_md_short)
                .month()
                .day()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_md_full)
                .month()
                .fullMonth()
                .day()
                .build());
        // Month, day and week come in four variants. Whether fullMonth and fullWeek are present
        // covers the four shortMonth/shortWeek choices of weekMonthDayString.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mde_short_m_short_e)
                .month()
                .day()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mde_short_m_full_e)
                .month()
                .day()
                .week()
                .fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mde_full_m_short_e)
                .month()
                .fullMonth()
                .day()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mde_full_m_full_e)
                .month()
                .fullMonth()
                .day()
                .week()
                .fullWeek()
                .build());
        // Month, day, hour and minute, the set that monthDayHourMinuteString builds; the seconds
        // variants follow for monthDayHourMinuteSecondString.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mdhm_short)
                .month()
                .day()
                .hour()
                .minute()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mdhm_full)
                .month()
                .fullMonth()
                .day()
                .hour()
                .minute()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mdhms_short)
                .month()
                .day()
                .hour()
                .minute()
                .second()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mdhms_full)
                .month()
                .fullMonth()
                .day()
                .hour()
                .minute()
                .second()
                .build());
        // Year and month without day, matching monthYearString.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ym_short)
                .year()
                .month()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ym_full)
                .year()
                .month()
                .fullMonth()
                .build());
        // Year, month and day. The following entries add hour and minute, then seconds, each with
        // short and full month.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ymd_short)
                .year()
                .month()
                .day()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ymd_full)
                .year()
                .month()
                .fullMonth()
                .day()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ymdhm_short)
                .year()
                .month()
                .day()
                .hour()
                .minute()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ymdhm_full)
                .year()
                .month()
                .fullMonth()
                .day()
                .hour()
                .minute()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ymdhms_short)
                .year()
                .month()
                .day()
                .hour()
                .minute()
                .second()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ymdhms_full)
                .year()
                .month()
                .fullMonth()
                .day()
                .hour()
                .minute()
                .second()
                .build());
        // Year, month, day and week again come in all four month and week variants. The
        // hour-minute and hour-minute-second groups below follow the same scheme.
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymde_short_m_short_e)
                .year()
                .month()
                .day()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymde_short_m_full_e)
                .year()
                .month()
                .day()
                .week()
                .fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymde_full_m_short_e)
                .year()
                .month()
                .fullMonth()
                .day()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymde_full_m_full_e)
                .year()
                .month()
                .fullMonth()
                .day()
                .week()
                .fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymdhme_short_m_short_e)
                .year()
                .month()
                .day()
                .hour()
                .minute()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymdhme_short_m_full_e)
                .year()
                .month()
                .day()
                .hour()
                .minute()
                .week()
                .fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymdhme_full_m_short_e)
                .year()
                .month()
                .fullMonth()
                .day()
                .hour()
                .minute()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymdhme_full_m_full_e)
                .year()
                .month()
                .fullMonth()
                .day()
                .hour()
                .minute()
                .week()
                .fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymdhmse_short_m_short_e)
                .year()
                .month()
                .day()
                .hour()
                .minute()
                .second()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymdhmse_short_m_full_e)
                .year()
                .month()
                .day()
                .hour()
                .minute()
                .second()
                .week()
                .fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymdhmse_full_m_short_e)
                .year()
                .month()
                .fullMonth()
                .day()
                .hour()
                .minute()
                .second()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder().resId(R.string.key_datetime_ymdhmse_full_m_full_e)
                .year()
                .month()
                .fullMonth()
                .day()
                .hour()
                .minute()
                .second()
                .week()
                .fullWeek()
                .build());
        // Week with hour and minute but no date, the set that weekHourMinuteString builds; the
        // seconds variants follow.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ehm_short)
                .hour()
                .minute()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ehm_full)
                .hour()
                .minute()
                .week()
                .fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ehms_short)
                .hour()
                .minute()
                .second()
                .week()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_ehms_full)
                .hour()
                .minute()
                .second()
                .week()
                .fullWeek()
                .build());
        // Week alone, in full and short form, for weekString. The two sets differ, so their order
        // here does not matter.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_e_full)
                .week()
                .fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_e_short)
                .week()
                .build());
        // Month alone, for monthString. Year alone follows for yearString, then the time-only sets
        // hour-minute and hour-minute-second.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_m_full)
                .month()
                .fullMonth()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_m_short)
                .month()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_y)
                .year()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_hm)
                .hour()
                .minute()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_hms)
                .hour()
                .minute()
                .second()
                .build());
        // Month, day, hour, minute and week exist only as both full or both short, so
        // weekMonthDayHourMinuteString with mixed arguments finds no entry.
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mdhme_full_m_full_e)
                .month().day().hour().minute().week().fullMonth().fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_mdhme_short_m_short_e)
                .month().day().hour().minute().week()
                .build());
        // Day with fullWeek but no week mirrors weekDayString(true), which sets FLAG_FULL_WEEK
        // instead of FLAG_WEEK. The next entry, day with week, mirrors weekDayString(false).
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_de_full)
                .day().fullWeek()
                .build());
        models.add(new DateTimeKeyModel.Builder()
                .resId(R.string.key_datetime_de_short)
                .day().week()
                .build());
    }

    /**
     * Linear scan in insertion order that returns the resource id of the first entry for which
     * flagEqualsWith(model) is true.
     */
    public int selectModelStringResId(DateTimeKeyModel model) {
        for (DateTimeKeyModel m : models) {
            if (m.flagEqualsWith(model)) {
                return m.stringResId;
            }
        }
        // -1 signals no match; Android resource ids are positive, so it cannot be mistaken for a
        // real id.
        return -1;
    }
}
