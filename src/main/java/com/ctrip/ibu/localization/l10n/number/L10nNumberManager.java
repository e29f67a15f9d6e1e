package com.ctrip.ibu.localization.l10n.number;

import android.text.Spanned;

import com.ctrip.ibu.localization.l10n.number.factory.NumberContract;

/**
 * Formats a number with a number or currency builder in the current locale's format.
 */
public class L10nNumberManager {

    public static Spanned format(double value, NumberContract<?> builder) {
        return builder.localFormat(value);
    }
}
