/*
 * Formats a number as a localized currency string and returns it as styled text. Chained calls
 * configure two objects: a style object holds the currency code, spans, colours, sizes and
 * typefaces, and an inner NumberBuilder holds grouping, rounding and fraction digits. localFormat
 * resolves the currency code, fraction limits, layout pattern and symbol through
 * RealCurrencyFormatter. It then has the NumberBuilder format the digits, joins symbol and number,
 * and attaches spans to each part. The builder is mutable, so it should be fully configured before
 * localFormat is called.
 */
package com.ctrip.ibu.localization.l10n.number.factory;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.l10n.number.formatter.RealCurrencyFormatter;
import com.ctrip.ibu.localization.l10n.number.formatter.old.L10nFormatHelper;
import com.ctrip.ibu.localization.l10n.number.style.IBUCurrencyFormatStyle;
import com.ctrip.ibu.localization.site.IBUCurrencyManager;

import java.math.RoundingMode;
import java.util.List;

public class CurrencyBuilder implements CurrencyNumberContract<CurrencyBuilder> {
    /**
     * Holds the currency code and the span lists for the number and symbol parts; localFormat may
     * fill in the code, which then stays set for later calls.
     */
    private IBUCurrencyFormatStyle style;

    /**
     * Set by the fraction setters so that localFormat uses the caller's digits instead of the
     * currency default; once true they stay true.
     */
    private boolean isCustomMinimFraction = false;
    private boolean isCustomMaximumFraction = false;
    private int customMinFractionDigits;
    private int customMaxFractionDigits;
    private NumberBuilder numberBuilder;
    /**
     * The currency's default fraction digits, recomputed on every localFormat call and only read
     * there.
     */
    private int defaultFraction;

    public CurrencyBuilder() {
        numberBuilder = new NumberBuilder();
        style = new IBUCurrencyFormatStyle();
    }

    @Override
    public CurrencyBuilder addNumberSpans(Object... numberSpans) {
        style.addNumberSpans(numberSpans);
        return this;
    }

    @Override
    public CurrencyBuilder addSymbolSpans(Object... symbolSpans) {
        style.addSymbolSpans(symbolSpans);
        return this;
    }

    @Override
    public CurrencyBuilder currencyCode(String currencyCode) {
        style.setCurrencyCode(currencyCode);
        return this;
    }

    @Override
    public CurrencyBuilder groupWithSymbol(boolean grouping) {
        numberBuilder.groupWithSymbol(grouping);
        return this;
    }

    @Override
    public Spanned localFormat(Number number) {
        // With no code set, this falls back to the app's current currency; the chosen code is
        // stored in style, so later calls keep using it even if the current currency changes.
        if (style.getCurrencyCode() == null || TextUtils.isEmpty(style.getCurrencyCode())) {
            style.setCurrencyCode(IBUCurrencyManager.getInstance().getCurrentCurrency().getName());
        }
        defaultFraction = RealCurrencyFormatter.getDefaultFractionFromShark(style.getCurrencyCode());

        // Fraction limits from the setters are re-applied here because the defaults depend on the
        // currency; a negative custom minimum means use the default.
        if (isCustomMinimFraction) {
            int minFractionDigits = customMinFractionDigits < 0 ? defaultFraction : customMinFractionDigits;
            numberBuilder.minimumFractionDigits(minFractionDigits);
        } else {
            numberBuilder.minimumFractionDigits(defaultFraction);
        }
        if (isCustomMaximumFraction) {
            // The custom maximum is capped at the currency default: with a default of 2, a request
            // for 4 gives 2 and a request for 0 gives 0.
            int maxFractionDigits = customMaxFractionDigits > defaultFraction ? defaultFraction : customMaxFractionDigits;
            numberBuilder.maximumFractionDigits(maxFractionDigits);
        } else {
            numberBuilder.maximumFractionDigits(defaultFraction);
        }

        String numberString = numberBuilder.localFormat(number).toString();
        String currencyFormat = RealCurrencyFormatter.getCurrencyFormat(style.getCurrencyCode());
        String symbol = RealCurrencyFormatter.getCurrencySymbol(style.getCurrencyCode());

        // In currencyFormat, %1$s is the symbol and %2$s the number; for example "%2$s %1$s" with
        // symbol "€" and number "1,234.50" gives "1,234.50 €".
        String result = String.format(currencyFormat, symbol, numberString);
        SpannableStringBuilder builder = new SpannableStringBuilder(result);
        List<Object> numberSpans = style.getNumberSpans();
        if (numberSpans != null && !numberSpans.isEmpty()) {
            // Number spans cover the first occurrence of the number text in result.
            int start = result.indexOf(numberString);
            int end = start + numberString.length();
            for (Object o : numberSpans) {
                // A failing setSpan is logged and rethrown only when Shark's configuration reports
                // debug mode, so otherwise the text is still returned without that span.
                try {
                    builder.setSpan(o, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    Log.e("IBUCurrencyFormatter", e.getMessage(), e);
                    if (Shark.getConfiguration().isDebug()) {
                        throw e;
                    }
                }
            }
        }
        List<Object> symbolSpans = style.getSymbolSpans();
        if (symbolSpans != null && !symbolSpans.isEmpty()) {
            // The symbol range is found by searching result for the symbol with its separator, as
            // L10nFormatHelper returns it; an empty value skips all symbol spans.
            String source = L10nFormatHelper.getCurrencySymbolWithSeparator(style.getCurrencyCode());
            if (!TextUtils.isEmpty(source)) {
                int start = result.indexOf(source);
                int end = start + source.length();
                for (Object o : symbolSpans) {
                    try {
                        builder.setSpan(o, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        Log.e("IBUCurrencyFormatter", e.getMessage(), e);
                        if (Shark.getConfiguration().isDebug()) {
                            throw e;
                        }
                    }
                }
            }
        }
        return builder;
    }


    @Override
    public CurrencyBuilder maximumFractionDigits(int maxFractionDigits) {
        // Recorded as custom so that localFormat re-applies it after capping it at the currency
        // default; the value passed to numberBuilder here is overwritten there.
        isCustomMaximumFraction = true;
        customMaxFractionDigits = maxFractionDigits;
        numberBuilder.maximumFractionDigits(maxFractionDigits);
        return this;
    }

    @Override
    public CurrencyBuilder minimumFractionDigits(int minFractionDigits) {
        // Recorded as custom so that localFormat re-applies it, with a negative value meaning the
        // currency default; the value passed to numberBuilder here is overwritten there.
        isCustomMinimFraction = true;
        customMinFractionDigits = minFractionDigits;
        numberBuilder.minimumFractionDigits(minFractionDigits);
        return this;
    }

    @Override
    public CurrencyBuilder setNumberColor(Context context, int color) {
        style.setNumberColor(context, color);
        return this;
    }

    @Override
    public CurrencyBuilder setNumberColorInt(int color) {
        style.setNumberColorInt(color);
        return this;
    }

    @Override
    public CurrencyBuilder setNumberPixelSize(int pixelSize) {
        style.setNumberPixelSize(pixelSize);
        return this;
    }

    @Override
    public CurrencyBuilder setNumberSize(Context context, int sizeInDimens) {
        style.setNumberSize(context, sizeInDimens);
        return this;
    }

    /**
     * The parameter shadows the style field, hence this.style.
     */
    @Override
    public CurrencyBuilder setNumberTypeface(int style) {
        this.style.setNumberTypeface(style);
        return this;
    }

    @Override
    public CurrencyBuilder setRoundMode(RoundingMode roundMode) {
        numberBuilder.setRoundMode(roundMode);
        return this;
    }

    @Override
    public CurrencyBuilder setSymbolColor(Context context, int color) {
        style.setSymbolColor(context, color);
        return this;
    }

    @Override
    public CurrencyBuilder setSymbolColorInt(int color) {
        style.setSymbolColorInt(color);
        return this;
    }

    @Override
    public CurrencyBuilder setSymbolPixelSize(int pixelSize) {
        style.setSymbolPixelSize(pixelSize);
        return this;
    }

    @Override
    public CurrencyBuilder setSymbolSize(Context context, int sizeInDimens) {
        style.setSymbolSize(context, sizeInDimens);
        return this;
    }

    @Override
    public CurrencyBuilder setSymbolTypeface(int style) {
        this.style.setSymbolTypeface(style);
        return this;
    }
}
