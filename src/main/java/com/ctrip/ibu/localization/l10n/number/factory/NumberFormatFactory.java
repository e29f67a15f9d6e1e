/*
 * Each call returns a new builder, so settings on one never affect another.
 */
package com.ctrip.ibu.localization.l10n.number.factory;

public class NumberFormatFactory {
    public static CurrencyBuilder currencyBuilder(){
        return new CurrencyBuilder();
    }
    public static NumberBuilder numberBuilder(){
        return new NumberBuilder();
    }
}
