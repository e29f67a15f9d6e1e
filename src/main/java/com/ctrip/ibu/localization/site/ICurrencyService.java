/*
 * Contract for reading the stored currencies and the current one, finding a currency's position,
 * and notifying registered listeners when setCurrency switches currencies.
 */
package com.ctrip.ibu.localization.site;

import com.ctrip.ibu.localization.site.model.IBUCurrency;

import java.util.List;

/**
 * Current and stored currencies and change listeners, as IBUCurrencyManager offers them.
 */
public interface ICurrencyService {

    interface CurrencyChangeListener {
        /**
         * Receives both the new and the previous currency, in that order.
         */
        void onCurrencyChange(IBUCurrency newCurrency, IBUCurrency oldCurrency);
    }

    List<IBUCurrency> getAllCurrency();

    IBUCurrency getCurrentCurrency();

    int indexOfCurrency(IBUCurrency targetCurrency);

    void registerCurrencyChangeListener(CurrencyChangeListener listener);

    void unRegisterCurrencyChangerListener(CurrencyChangeListener listener);

    void setCurrency(IBUCurrency newCurrency, IBUCurrency oldCurrency);
}
