/*
 * Collects Android text spans for the numeric part and for the currency-symbol part of a formatted
 * amount, along with the currency code to format for. Each color, size or typeface setter builds a
 * span and hands it to one of two SpanRepository instances, and the getters return what was
 * collected. The currency code starts as the current currency from IBUCurrencyManager and can be
 * replaced with setCurrencyCode.
 */
package com.ctrip.ibu.localization.l10n.number.style;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.Dimension;
import android.support.v4.content.ContextCompat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.ctrip.ibu.localization.site.IBUCurrencyManager;

import java.util.ArrayList;
import java.util.List;

public class IBUCurrencyFormatStyle {
    private String mCurrencyCode;
    private SpanRepository mNumberSpans;
    private SpanRepository mSymbolSpans;

    public IBUCurrencyFormatStyle() {
        mCurrencyCode = IBUCurrencyManager.getInstance().getCurrentCurrency().getName();
        mNumberSpans = new SpanRepository();
        mSymbolSpans = new SpanRepository();
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public List<Object> getNumberSpans() {
        return mNumberSpans.getSpans();
    }

    public void addNumberSpans(Object... numberSpans) {
        mNumberSpans.addSpans(numberSpans);
    }

    /**
     * The resource is resolved to a color int first, so this method and setNumberColorInt add the
     * same span class and replace each other.
     */
    public void setNumberColor(Context context, @ColorRes int numberColorRes) {
        setNumberColorInt(ContextCompat.getColor(context, numberColorRes));
    }

    public void setNumberColorInt(@ColorInt int numberColor) {
        addNumberSpans(new ForegroundColorSpan(numberColor));
    }

    public void setNumberSize(Context context, @DimenRes int numberSizeRes) {
        setNumberPixelSize(context.getResources().getDimensionPixelSize(numberSizeRes));
    }

    public void setNumberPixelSize(@Dimension int numberPixelSize) {
        addNumberSpans(new AbsoluteSizeSpan(numberPixelSize));
    }

    /**
     * The style is passed straight to StyleSpan, so it takes the android.graphics.Typeface style
     * constants such as BOLD.
     */
    public void setNumberTypeface(int style) {
        addNumberSpans(new StyleSpan(style));
    }

    public List<Object> getSymbolSpans() {
        return mSymbolSpans.getSpans();
    }

    public void addSymbolSpans(Object... symbolSpans) {
        mSymbolSpans.addSpans(symbolSpans);
    }

    public void setSymbolColor(Context context, @ColorRes int symbolColorRes) {
        setSymbolColorInt(ContextCompat.getColor(context, symbolColorRes));
    }

    public void setSymbolColorInt(@ColorInt int symbolColor) {
        addSymbolSpans(new ForegroundColorSpan(symbolColor));
    }

    public void setSymbolSize(Context context, @DimenRes int symbolSizeRes) {
        setSymbolPixelSize(context.getResources().getDimensionPixelSize(symbolSizeRes));
    }

    public void setSymbolPixelSize(@Dimension int symbolPixelSize) {
        addSymbolSpans(new AbsoluteSizeSpan(symbolPixelSize));
    }

    public void setSymbolTypeface(int style) {
        addSymbolSpans(new StyleSpan(style));
    }


    /**
     * Holds at most one span per exact class. Adding a span whose class is already held drops the
     * earlier span and appends the new one at the end, so the list order follows the most recent
     * calls.
     */
    private static class SpanRepository {
        private List<Class> mSpanTypes;
        private List<Object> mSpans;

        /**
         * Returns the internal list itself. It is null until addSpans has been called with a
         * non-null array.
         */
        List<Object> getSpans() {
            return mSpans;
        }

        void addSpans(Object... spans) {
            // A null array and null elements are skipped. The two lists are removed from and added
            // to together, so an index in one matches the same index in the other.
            if (spans == null) return;
            if (mSpanTypes == null) mSpanTypes = new ArrayList<>();
            if (mSpans == null) mSpans = new ArrayList<>();

            for (Object span : spans) {
                if (span == null) continue;

                // Class matching is exact, so a subclass of ForegroundColorSpan counts as a
                // different type from ForegroundColorSpan.
                if (mSpanTypes.contains(span.getClass())) {
                    int index = mSpanTypes.indexOf(span.getClass());
                    mSpanTypes.remove(index);
                    mSpans.remove(index);
                }

                mSpanTypes.add(span.getClass());
                mSpans.add(span);
            }
        }
    }
}
