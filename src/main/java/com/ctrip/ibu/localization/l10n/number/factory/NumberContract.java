package com.ctrip.ibu.localization.l10n.number.factory;

import android.text.Spanned;

import java.math.RoundingMode;

/**
 * The settings every number builder takes before localFormat renders a number in the current
 * locale's format.
 */
public interface NumberContract<N extends NumberContract> {

    N groupWithSymbol(boolean grouping);

    N maximumFractionDigits(int maxFractionDigits);

    N minimumFractionDigits(int minFractionDigits);

    N setRoundMode(RoundingMode roundMode);

    Spanned localFormat(Number number);
}
