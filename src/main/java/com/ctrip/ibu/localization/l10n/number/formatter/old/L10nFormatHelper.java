/*
 * Reads the currency format pattern returned by RealCurrencyFormatter.getCurrencyFormat, where
 * %1$s marks the currency symbol and %2$s marks the amount. The separator is whatever text is left
 * once both markers are removed. The order depends on which marker comes first.
 * getCurrencySymbolWithSeparator joins the symbol and the separator in that order.
 */
package com.ctrip.ibu.localization.l10n.number.formatter.old;

import android.text.TextUtils;

import com.ctrip.ibu.localization.l10n.number.CurrencySymbolOrder;
import com.ctrip.ibu.localization.l10n.number.formatter.RealCurrencyFormatter;

@Deprecated
public class L10nFormatHelper {
    private static final String FORMATTER_PLACE_HOLDER_FOR_CURRENCY = "%1$s";
    private static final String FORMATTER_PLACE_HOLDER_FOR_AMOUNT = "%2$s";

    /**
     * For a pattern such as "%1$s %2$s", stripping both markers leaves " ". An empty or null
     * pattern gives an empty separator.
     */
    private static String getCurrencySeparator(String currencyCode) {
        String formatter = RealCurrencyFormatter.getCurrencyFormat(currencyCode);
        return TextUtils.isEmpty(formatter) ? "" :
                formatter.replace(FORMATTER_PLACE_HOLDER_FOR_CURRENCY, "").replace(FORMATTER_PLACE_HOLDER_FOR_AMOUNT, "");
    }

    private static String getCurrencySymbol(String currencyCode) {
        return RealCurrencyFormatter.getCurrencySymbol(currencyCode);
    }

    public static CurrencySymbolOrder getCurrencySymbolOrder(String currencyCode) {
        String formatter = RealCurrencyFormatter.getCurrencyFormat(currencyCode);

        // START is the fallback when the pattern is empty or lacks either marker. For "%2$s %1$s",
        // the amount sits at index 0 and the currency at 5, so the result is END.
        return TextUtils.isEmpty(formatter)
                || !formatter.contains(FORMATTER_PLACE_HOLDER_FOR_AMOUNT)
                || !formatter.contains(FORMATTER_PLACE_HOLDER_FOR_CURRENCY) ? CurrencySymbolOrder.START :
                formatter.indexOf(FORMATTER_PLACE_HOLDER_FOR_AMOUNT) > formatter.indexOf(FORMATTER_PLACE_HOLDER_FOR_CURRENCY) ?
                        CurrencySymbolOrder.START : CurrencySymbolOrder.END;
    }

    public static String getCurrencySymbolWithSeparator(String currencyCode) {
        CurrencySymbolOrder order = getCurrencySymbolOrder(currencyCode);
        // START puts the separator after the symbol and END puts it before, so the separator lands
        // on the side that faces the amount.
        String result = order == null || order == CurrencySymbolOrder.START ?
                getCurrencySymbol(currencyCode) + getCurrencySeparator(currencyCode) :
                getCurrencySeparator(currencyCode) + getCurrencySymbol(currencyCode);
        return result;
    }

}
