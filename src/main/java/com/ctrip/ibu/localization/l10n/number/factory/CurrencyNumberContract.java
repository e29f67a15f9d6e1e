/*
 * Extends the number-builder contract with styling for the two parts of a currency string, the
 * number and the symbol, and with the currency code; each method returns N so calls chain on the
 * implementing builder.
 */
package com.ctrip.ibu.localization.l10n.number.factory;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.Dimension;

public interface CurrencyNumberContract<N extends CurrencyNumberContract> extends NumberContract<N> {

    /**
     * Colours and sizes each come in a resource-id form, which needs a Context, and a raw-value
     * form.
     */
    N setNumberColor(Context context, @ColorRes int color);

    N setNumberColorInt(@ColorInt int color);

    N setNumberPixelSize(@Dimension int pixelSize);

    N setNumberSize(Context context, @DimenRes int sizeInDimens);

    N setNumberTypeface(int style);

    N setSymbolColor(Context context, @ColorRes int color);

    N setSymbolColorInt(@ColorInt int color);

    N setSymbolPixelSize(@Dimension int pixelSize);

    N setSymbolSize(Context context, @DimenRes int sizeInDimens);

    N setSymbolTypeface(int style);

    N addSymbolSpans(Object... symbolSpans);

    N addNumberSpans(Object... numberSpans);

    N currencyCode(String currencyCode);
}
