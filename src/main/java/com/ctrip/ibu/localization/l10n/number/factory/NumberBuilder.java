/*
 * Formats a plain number with the current locale's separators. It takes a per-thread DecimalFormat
 * from RealNumberFormatter and applies this builder's grouping, rounding and fraction limits to it
 * on each call.
 */
package com.ctrip.ibu.localization.l10n.number.factory;

import android.text.SpannableString;
import android.text.Spanned;

import com.ctrip.ibu.localization.l10n.number.formatter.RealNumberFormatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberBuilder implements NumberContract<NumberBuilder> {
    /**
     * Defaults are up to 2 fraction digits, none required, with grouping on.
     */
    protected int maxFractionDigits = 2;
    protected int minFractionDigits = 0;
    protected boolean groupingUsed = true;
    /**
     * Null means HALF_EVEN in localFormat.
     */
    protected RoundingMode roundMode;

    public NumberBuilder(){}

    @Override
    public NumberBuilder groupWithSymbol(boolean grouping) {
        groupingUsed = grouping;
        return this;
    }

    @Override
    public Spanned localFormat(Number number) {
        SpannableString result;
        // Zero with no required fraction digits short-cuts to "0" without touching the formatter;
        // a null number throws here.
        if (number.doubleValue() == 0 && minFractionDigits <= 0) {
            result = new SpannableString("0");
        } else {
            // This formatter is shared with other callers on the same thread, so every setting is
            // written on each call rather than relying on earlier state; with HALF_EVEN and 0
            // fraction digits, 2.5 gives "2" and 3.5 gives "4".
            DecimalFormat decimalFormat = RealNumberFormatter.getDecimalFormat();
            decimalFormat.setGroupingUsed(groupingUsed);
            decimalFormat.setRoundingMode(this.roundMode != null ? this.roundMode : RoundingMode.HALF_EVEN);
            decimalFormat.setMinimumFractionDigits(minFractionDigits);
            decimalFormat.setMaximumFractionDigits(maxFractionDigits);
            String format = decimalFormat.format(number);
            result = new SpannableString(format);
        }
        return result;
    }

    @Override
    public NumberBuilder maximumFractionDigits(int maxFractionDigits) {
        this.maxFractionDigits = maxFractionDigits;
        return this;
    }

    @Override
    public NumberBuilder minimumFractionDigits(int minFractionDigits) {
        this.minFractionDigits = minFractionDigits;
        return this;
    }

    @Override
    public NumberBuilder setRoundMode(RoundingMode roundMode) {
        this.roundMode = roundMode;
        return this;
    }
}
