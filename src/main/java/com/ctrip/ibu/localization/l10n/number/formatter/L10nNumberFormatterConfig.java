/*
 * Translates configuration names, such as values read through Shark, into the actual decimal
 * separator, grouping separator or currency layout pattern. Three static maps are filled once at
 * class load and only read afterwards. Each lookup falls back to a fixed default and records a
 * trace event through Shark's log when a name is not found.
 */
package com.ctrip.ibu.localization.l10n.number.formatter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ctrip.ibu.localization.Shark;

/**
 * 全球化数字、货币的配置项
 */
class L10nNumberFormatterConfig {
    //小数点类型
    private static final String KEY_COMMA = "COMMA";
    private static final String KEY_FULL_STOP = "FULL_STOP";
    //数字分隔符类型
    private static final String KEY_SPACE = "SPACE";
    private static final String KEY_APOSTROPHE = "APOSTROPHE";
    private static final String KEY_MIDDLE_DOT = "MIDDLE_DOT";
    private static final String KEY_THIN_SPACE = "THIN_SPACE";
    private static final String KEY_NARROW_NO_BREAK_SPACE = "NARROW_NO_BREAK_SPACE";
    private static final String KEY_DOT_ABOVE = "DOT_ABOVE";
    //货币符号与数字的布局方式
    private static final String KEY_CURRENCY_NUMBER = "CURRENCY_NUMBER";
    private static final String KEY_CURRENCY_SPACE_NUMBER = "CURRENCY_SPACE_NUMBER";
    private static final String KEY_NUMBER_CURRENCY = "NUMBER_CURRENCY";
    private static final String KEY_NUMBER_SPACE_CURRENCY = "NUMBER_SPACE_CURRENCY";
    //格式化类型
    public static final String KEY_DEFAULT_DECIMAL_SEPARATOR = KEY_FULL_STOP;
    /**
     * When a lookup fails, the defaults give numbers like "1,234.5": comma grouping with a
     * full-stop decimal point.
     */
    public static final String KEY_DEFAULT_GROUPING_SEPARATOR = KEY_COMMA;
    /**
     * Symbol, then a space, then the number, as in "$ 12.00"; RealCurrencyFormatter also passes
     * this key directly when no currency name is given.
     */
    public static final String KEY_DEFAULT_CURRENCY_FORMAT = KEY_CURRENCY_SPACE_NUMBER;

    //格式化占位字符
    private static final String VALUE_CURRENCY_NUMBER = "%1$s%2$s";
    /**
     * In these patterns argument 1 is the currency symbol and argument 2 the formatted number,
     * matching the String.format call in CurrencyBuilder; positional indexes let the number come
     * first without reordering the arguments.
     */
    private static final String VALUE_CURRENCY_SPACE_NUMBER = "%1$s %2$s";
    private static final String VALUE_NUMBER_CURRENCY = "%2$s%1$s";
    private static final String VALUE_NUMBER_SPACE_CURRENCY = "%2$s %1$s";

    //小数点代替字符
    private static final String VALUE_COMMA = ",";
    private static final String VALUE_FULL_STOP = ".";
    //数字分隔符代替字符
    private static final String VALUE_SPACE = " ";
    private static final String VALUE_APOSTROPHE = "'";
    /**
     * Non-ASCII separators are written as Unicode escapes: middle dot, thin space, narrow no-break
     * space and dot above.
     */
    private static final String VALUE_MIDDLE_DOT = "\u00b7";
    private static final String VALUE_THIN_SPACE = "\u2009";
    private static final String VALUE_NARROW_NO_BREAK_SPACE = "\u202f";
    private static final String VALUE_DOT_ABOVE = "\u02d9";

    /**
     * These maps are written only in the static block below and then only read.
     */
    private static final ArrayMap<String, String> DECIMAL_SEPARATORS = new ArrayMap<>();
    private static final ArrayMap<String, String> GROUPING_SEPARATORS = new ArrayMap<>();
    private static final ArrayMap<String, String> CURRENCY_FORMATS = new ArrayMap<>();

    static {
        // FULL_STOP and COMMA are valid both as grouping and as decimal names, so a layout such as
        // "1.234,5" can be expressed; decimal separators are limited to those two.
        GROUPING_SEPARATORS.put(KEY_SPACE, VALUE_SPACE);
        GROUPING_SEPARATORS.put(KEY_APOSTROPHE, VALUE_APOSTROPHE);
        GROUPING_SEPARATORS.put(KEY_COMMA, VALUE_COMMA);
        GROUPING_SEPARATORS.put(KEY_FULL_STOP, VALUE_FULL_STOP);
        GROUPING_SEPARATORS.put(KEY_MIDDLE_DOT, VALUE_MIDDLE_DOT);
        GROUPING_SEPARATORS.put(KEY_THIN_SPACE, VALUE_THIN_SPACE);
        GROUPING_SEPARATORS.put(KEY_NARROW_NO_BREAK_SPACE, VALUE_NARROW_NO_BREAK_SPACE);
        GROUPING_SEPARATORS.put(KEY_DOT_ABOVE, VALUE_DOT_ABOVE);

        DECIMAL_SEPARATORS.put(KEY_COMMA, VALUE_COMMA);
        DECIMAL_SEPARATORS.put(KEY_FULL_STOP, VALUE_FULL_STOP);

        CURRENCY_FORMATS.put(KEY_CURRENCY_NUMBER, VALUE_CURRENCY_NUMBER);
        CURRENCY_FORMATS.put(KEY_CURRENCY_SPACE_NUMBER, VALUE_CURRENCY_SPACE_NUMBER);
        CURRENCY_FORMATS.put(KEY_NUMBER_CURRENCY, VALUE_NUMBER_CURRENCY);
        CURRENCY_FORMATS.put(KEY_NUMBER_SPACE_CURRENCY, VALUE_NUMBER_SPACE_CURRENCY);
    }

    /**
     * Returns the pattern for a layout name; a name not in the map gives the default
     * space-separated layout and logs a trace event, so callers always get a usable pattern.
     */
    public static String getCurrencyFormat(String key) {
        String currencyFormat = CURRENCY_FORMATS.get(key);
        if (TextUtils.isEmpty(currencyFormat)) {
            currencyFormat = CURRENCY_FORMATS.get(KEY_DEFAULT_CURRENCY_FORMAT);
            Shark.getConfiguration().getLog().trace("ibu.l10n.shark.currency.format.error", null);
        }
        return currencyFormat;
    }

    /**
     * Same lookup and fallback as getCurrencyFormat, for the decimal separator: "COMMA" gives ",",
     * while "SPACE" is not a decimal name, so it gives "." and logs.
     */
    public static String getDecimalSeparator(String key) {
        String decimalSeparator = DECIMAL_SEPARATORS.get(key);
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = DECIMAL_SEPARATORS.get(KEY_DEFAULT_DECIMAL_SEPARATOR);
            Shark.getConfiguration().getLog().trace("ibu.l10n.shark.number.decimal.separator.error", null);
        }
        return decimalSeparator;
    }

    /**
     * Grouping separator lookup; a name not in the map, such as "TAB", falls back to ",".
     */
    public static String getGroupingSeparator(String key) {
        String groupingSeparator = GROUPING_SEPARATORS.get(key);
        if (TextUtils.isEmpty(groupingSeparator)) {
            groupingSeparator = GROUPING_SEPARATORS.get(KEY_DEFAULT_GROUPING_SEPARATOR);
            Shark.getConfiguration().getLog().trace("ibu.l10n.shark.number.grouping.separator.error", null);
        }
        return groupingSeparator;
    }
}
