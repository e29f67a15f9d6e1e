/*
 * Static, writable flags recording that the current currency was removed, which currency it was,
 * and a notified flag.
 */
package com.ctrip.ibu.localization.site;

import com.ctrip.ibu.localization.site.model.IBUCurrency;

public class CurrencyDelConst {
    public static boolean currency_isDelete = false;
    public static IBUCurrency removedCurrency;
    public static boolean currency_delHasNotified = false;
}
