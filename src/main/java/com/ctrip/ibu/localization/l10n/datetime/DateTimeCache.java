package com.ctrip.ibu.localization.l10n.datetime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shark answers DateTimeFormatter keeps: month and weekday names per locale, patterns per locale
 * and resource id.
 */
class DateTimeCache {
    static final Map<String, TypeName> typeNameMap = new ConcurrentHashMap<>();
    static final Map<String, String> patternValueMap = new ConcurrentHashMap<>();

    static class TypeName {
        String[] fullMonthName;
        String[] shortMonthName;
        String[] fullWeekName;
        String[] shortWeekName;
    }
}
