/*
 * Supplies a DecimalFormat for the current locale, configured from Shark with an optional number
 * pattern and with named decimal and grouping separators that L10nNumberFormatterConfig turns into
 * characters. Because DecimalFormat is not thread-safe, instances are cached per thread in a
 * two-entry LRU keyed by the locale string. The same mutable instance is handed back on later
 * calls for that locale, so callers such as NumberBuilder set their own digits and rounding each
 * time.
 */
package com.ctrip.ibu.localization.l10n.number.formatter;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.ctrip.ibu.localization.R;
import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.model.IBULocale;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/******************************************************************************************
 * * 数字和货币的具体格式
 *****************************************************************************************/
public class RealNumberFormatter {
    private static final String APPID = "6002";
    private static ThreadLocal<LruCache<String, DecimalFormat>> threadLocal = new ThreadLocal<>();

    private static final String DEFAULT_INVALID_VALUE = "-1";

    /*********************************** 数字相关格式化 *****************************************/
    public static DecimalFormat getDecimalFormat() {
        IBULocale locale = IBULocaleManager.getInstance().getCurrentLocale();
        LruCache<String, DecimalFormat> lruCache = threadLocal.get();
        if (lruCache == null) {
            lruCache = new LruCache<>(2);
            threadLocal.set(lruCache);
        }
        // Shark values are read only when an entry is built; while the entry stays cached for a
        // locale, later calls reuse its pattern and separators.
        DecimalFormat decimalFormat = lruCache.get(locale.getLocale());
        if (decimalFormat == null) {
            NumberFormat format = NumberFormat.getInstance(locale.getSystemLocale());
            if (format instanceof DecimalFormat) {
                decimalFormat = (DecimalFormat) format;
            } else {
                decimalFormat = new DecimalFormat();
            }
            // The format is cached before it is configured; the steps below change this same
            // object, so the cached entry ends up configured.
            lruCache.put(locale.getLocale(), decimalFormat);

            String numberFormat = Shark.getStringWithAppid(APPID, R.string.key_l10n_number_format);
            String decimalSeparator = Shark.getStringWithAppid(APPID, R.string.key_l10n_number_separator_decimal);
            String groupingSeparator = Shark.getStringWithAppid(APPID, R.string.key_l10n_number_separator_grouping);
            // A pattern that fails to apply is logged, and the locale's own pattern is kept.
            if (isEffectiveValue(numberFormat)) {
                try {
                    decimalFormat.applyPattern(numberFormat);
                } catch (Exception e) {
                    Log.e("NumberFormatter", e.getMessage(), e);
                }
            }
            // getDecimalFormatSymbols returns a copy, so the edits below take effect only through
            // setDecimalFormatSymbols at the end.
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            if (isEffectiveValue(decimalSeparator)) {
                String realDecimalSeparatorStr = L10nNumberFormatterConfig.getDecimalSeparator(decimalSeparator);
                if (!TextUtils.isEmpty(realDecimalSeparatorStr)) {
                    // Only the first character is used because DecimalFormatSymbols takes a char;
                    // every separator in the config maps is a single character.
                    char[] charArray = realDecimalSeparatorStr.toCharArray();
                    if (charArray.length > 0) {
                        symbols.setDecimalSeparator(charArray[0]);
                    }
                }
            }
            if (isEffectiveValue(groupingSeparator)) {
                String realGroupingSeparatorStr = L10nNumberFormatterConfig.getGroupingSeparator(groupingSeparator);
                if (!TextUtils.isEmpty(realGroupingSeparatorStr)) {
                    char[] charArray = realGroupingSeparatorStr.toCharArray();
                    if (charArray.length > 0) {
                        symbols.setGroupingSeparator(charArray[0]);
                    }
                }
            }
            decimalFormat.setDecimalFormatSymbols(symbols);
        }
        return decimalFormat;
    }

    /**
     * A value is usable when it is non-empty and not the "-1" marker.
     */
    private static boolean isEffectiveValue(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.equals(DEFAULT_INVALID_VALUE, value);
    }

}
