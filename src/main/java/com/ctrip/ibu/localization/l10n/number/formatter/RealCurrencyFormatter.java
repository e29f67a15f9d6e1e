/*
 * Resolves per-currency formatting data (symbol, layout pattern and default fraction digits) from
 * Shark string resources under a fixed app id. When a value is missing or unusable, it falls back
 * to local defaults. A value counts as missing when it is empty or when Shark echoes the key back,
 * and for formats also when it is "-1".
 */
package com.ctrip.ibu.localization.l10n.number.formatter;

import android.text.TextUtils;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.SharkAttributesKey;
import com.ctrip.ibu.localization.site.IBUCurrencyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RealCurrencyFormatter {
    //获取货币格式
    private static final String kSharkCurrencyFormat = "key.l10n.app.currency.format";
    /**
     * Prefix joined with the lower-cased currency code; the same key without the trailing dot
     * holds the app-wide fallback format.
     */
    private static final String kSharkCurrencyFormats = "key.l10n.app.currency.format.";
    //获取货币符号
    private static final String kSharkCurrencySymbol = "key.l10n.app.currency.symbol.";
    //获取货币的默认小数点位数
    private static final String kSharkCurrencyDefaultFractionDigit = "key.l10n.currency.minor.";

    private static final String APPID = "6002";
    private static final String DEFAULT_INVALID_VALUE = "-1";

    /**
     * 获取货币符号
     *
     * @param currencyName 货币类型的名称（GBP：英镑，CNY-元）
     * @return 货币符号
     */
    public static String getCurrencySymbol(String currencyName) {
        String retString = "";
        if (TextUtils.isEmpty(currencyName)) {
            return retString;
        }
        // Codes are lower-cased with a fixed English locale so keys don't depend on the device
        // locale; "GBP" gives "key.l10n.app.currency.symbol.gbp".
        String sharkKey = kSharkCurrencySymbol + currencyName.toLowerCase(new Locale("en", "US"));
        return getSharkValueWithDefault(sharkKey, currencyName);
    }

    /**
     * 货币名称转换为相应的货币格式
     *
     * @param currencyName 货币类型的名称（HKD:港币，可空）
     * @return 格式的占位字符串("%1$s %2$s")
     */
    public static String getCurrencyFormat(String currencyName) {
        String result;
        if (TextUtils.isEmpty(currencyName)) {
            result = L10nNumberFormatterConfig.getCurrencyFormat(L10nNumberFormatterConfig.KEY_DEFAULT_CURRENCY_FORMAT);
        } else {
            String sharkKey = kSharkCurrencyFormats + currencyName.toLowerCase(new Locale("en", "US"));
            String currencyFormat = Shark.getStringWithAppid(APPID, sharkKey);
            // A per-currency value that is empty, "-1" or the echoed key falls back to the
            // app-wide format, which is not checked here because the config lookup below replaces
            // any unknown name with the default layout.
            if (TextUtils.isEmpty(currencyFormat)
                    || TextUtils.equals(currencyFormat, DEFAULT_INVALID_VALUE)
                    || TextUtils.equals(currencyFormat, sharkKey)) {
                currencyFormat = Shark.getStringWithAppid(APPID, kSharkCurrencyFormat);
            }
            result = L10nNumberFormatterConfig.getCurrencyFormat(currencyFormat);
        }
        return result;
    }

    public static int getDefaultFractionFromShark(String currencyName) {
        // An empty name uses the current currency's code; "JPY" gives the key
        // "key.l10n.currency.minor.jpy".
        String sharkKey = kSharkCurrencyDefaultFractionDigit +  (TextUtils.isEmpty(currencyName)
                ? IBUCurrencyManager.getInstance().getCurrentCurrency().getName() : currencyName).toLowerCase(new Locale("en", "US"));

        int defaultFraction = 2;
        Map<SharkAttributesKey, Object> extras = new HashMap<>();
        // The lookup is pinned to the en_US locale and this app id, so the digit count does not
        // vary with the UI language.
        extras.put(SharkAttributesKey.Locale, "en_US");
        extras.put(SharkAttributesKey.AppID, APPID);
        String fraction = Shark.getString(sharkKey, extras);
        // Empty, echoed-key or non-numeric values keep the default of 2; only a parse failure
        // prints a stack trace.
        if (!TextUtils.isEmpty(fraction) && !TextUtils.equals(sharkKey, fraction)) {
            try {
                defaultFraction = Integer.valueOf(fraction);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultFraction;
    }

    /**
     * An empty result is returned as "". A resolved value is returned as is. When Shark echoes the
     * key, defaultValue (the currency code, such as "GBP") is returned, except in debug mode,
     * where the key itself is returned.
     */
    private static String getSharkValueWithDefault(String sharkKey, String defaultValue) {
        String format = Shark.getStringWithAppid(APPID, sharkKey);
        if (TextUtils.isEmpty(format)) {
            format = "";
        }
        return Shark.getConfiguration().isDebug() || !TextUtils.equals(sharkKey, format) ?
                format : defaultValue;
    }
}
