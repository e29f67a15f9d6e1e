/*
 * Tests the locale and currency singletons against the bundled site config. It covers switching
 * the locale, reading the sites in rank order, recovering from a saved locale code that no site
 * has, and choosing and saving a currency. It also checks how change listeners are told about each
 * switch. Both managers keep process-wide state: a static current locale, listener lists, and
 * values in the "ctrip.store.main" preferences. For that reason setUp and tearDown both select
 * en_US, and each currency test clears the listener list it filled.
 */
package com.ctrip.ibu.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.ctrip.ibu.localization.site.CurrencyDelConst;
import com.ctrip.ibu.localization.site.IBUCurrencyManager;
import com.ctrip.ibu.localization.site.ICurrencyService;
import com.ctrip.ibu.localization.site.ILocaleService;
import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.model.IBUCurrency;
import com.ctrip.ibu.localization.site.model.IBULocale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class SiteLocaleCurrencyTest {
    private Application app;

    /**
     * Resets to en_US before every test, so no test depends on where an earlier one left the
     * shared locale.
     */
    @Before
    public void setUp() throws Exception {
        app = SharkTestSupport.initShark(false);
        SharkTestSupport.useLocale("en_US");
    }

    /**
     * Selects en_US again, because the first test switches to zh_TW and the managers outlive a
     * single test.
     */
    @After
    public void tearDown() {
        SharkTestSupport.useLocale("en_US");
    }

    @Test
    public void switchingTheLocaleSavesItTellsListenersAndChangesTheConfiguration() throws Exception {
        final List<IBULocale> changes = new ArrayList<>();
        ILocaleService.LocaleChangeListener listener = new ILocaleService.LocaleChangeListener() {
            @Override
            public void onLocaleChange(IBULocale locale) {
                changes.add(locale);
            }
        };
        IBULocaleManager manager = IBULocaleManager.getInstance();
        manager.registerLocaleChangeListener(listener);
        // The finally unregisters the listener, so it cannot collect changes made by later tests
        // through the same singleton.
        try {
            IBULocale traditional = manager.getIBULocale("zh_TW");
            // One call has four visible effects, each checked below: exactly one listener call
            // carrying the same locale object, the app configuration's first locale, Shark strings
            // resolved in the new locale, and the code saved under K_Selected_Language.
            manager.setCurrentLocale(traditional);
            assertEquals(Collections.singletonList(traditional), changes);
            assertEquals(Locale.TAIWAN, app.getResources().getConfiguration().getLocales().get(0));
            assertEquals("您好", Shark.getString("key.corp.hello"));
            assertEquals("zh_TW", app.getSharedPreferences("ctrip.store.main", Context.MODE_PRIVATE).getString("K_Selected_Language", null));
        } finally {
            manager.unRegisterLocaleChangeListener(listener);
        }
    }

    @Test
    public void sitesFromTheBundledConfigAreStoredInRankOrder() throws Exception {
        // The bundled config yields six sites, stored by rank: en_US first and ru_RU sixth.
        List<IBULocale> all = IBULocaleManager.getInstance().getAllLocale();
        assertEquals(6, all.size());
        assertEquals("en_US", all.get(0).getLocale());
        assertEquals("ru_RU", all.get(5).getLocale());
        // A site also carries its top currencies in config order; for zh_CN that is CNY, then USD.
        assertEquals(java.util.Arrays.asList("CNY", "USD"), IBULocaleManager.getInstance().getIBULocale("zh_CN").getTopCurrency());
    }

    @Test
    public void aSavedLocaleThatIsNotStoredIsClearedAndTheSystemLocaleUsed() {
        // commit writes synchronously, so the bogus code "xx_XX" is in the preferences before the
        // manager reads them.
        app.getSharedPreferences("ctrip.store.main", Context.MODE_PRIVATE).edit().putString("K_Selected_Language", "xx_XX").commit();
        // Clearing the static cache forces getCurrentLocale to read the saved code again instead
        // of returning the locale setUp chose.
        IBULocaleManager.currentLocale = null;
        // "xx_XX" matches no stored site, so it is dropped and en_US is used; the next assert
        // shows the preference is overwritten with en_US too.
        assertEquals("en_US", IBULocaleManager.getInstance().getCurrentLocale().getLocale());
        assertEquals("en_US", app.getSharedPreferences("ctrip.store.main", Context.MODE_PRIVATE).getString("K_Selected_Language", null));
    }

    @Test
    public void currencyDefaultsByCountryIsSavedAndFollowsRemoval() {
        IBUCurrencyManager manager = IBUCurrencyManager.getInstance();
        // With nothing saved and the en_US locale, the default currency comes out as USD.
        IBUCurrency usd = manager.getCurrentCurrency();
        assertEquals("USD", usd.getName());

        final List<String> changes = new ArrayList<>();
        manager.registerCurrencyChangeListener(new ICurrencyService.CurrencyChangeListener() {
            @Override
            public void onCurrencyChange(IBUCurrency newCurrency, IBUCurrency oldCurrency) {
                // setCurrency takes (new, old), so switching from USD to EUR records "USD>EUR".
                changes.add(oldCurrency.getName() + ">" + newCurrency.getName());
            }
        });
        IBUCurrency euro = manager.getIBUCurrencyByName(manager.getCurrencies(), "EUR");
        // Switching saves the name under selected_currency, and EUR then appears as the second
        // entry of the top currency list.
        manager.setCurrency(euro, usd);
        assertEquals("EUR", app.getSharedPreferences("ctrip.store.main", Context.MODE_PRIVATE).getString("selected_currency", null));
        assertEquals("EUR", manager.getTopCurrency().get(1).getName());

        // Hands the currency list back as fresh data, with EUR, the currently selected currency,
        // taken out.
        List<IBUCurrency> withoutEuro = manager.getCurrencies();
        withoutEuro.remove(manager.getIBUCurrencyByName(withoutEuro, "EUR"));
        // Because the current currency is missing from the new data, the manager keeps the same
        // EUR object in CurrencyDelConst.removedCurrency, falls back to USD and notifies
        // "EUR>USD".
        manager.onCurrencyDataChanged(withoutEuro);
        assertSame(euro, CurrencyDelConst.removedCurrency);
        assertEquals("USD", manager.getCurrentCurrency().getName());
        assertEquals(java.util.Arrays.asList("USD>EUR", "EUR>USD"), changes);
        // This listener was never unregistered; clearing the singleton's list keeps it from
        // recording changes made in later tests.
        manager.listenerList.clear();
    }

    @Test
    public void aListenerThatUnregistersItselfLeavesTheOthersNotified() {
        final IBUCurrencyManager manager = IBUCurrencyManager.getInstance();
        IBUCurrency usd = manager.getIBUCurrencyByName(manager.getCurrencies(), "USD");
        IBUCurrency euro = manager.getIBUCurrencyByName(manager.getCurrencies(), "EUR");
        final List<String> changes = new ArrayList<>();
        // This listener removes itself during the notification, so the list changes while it is
        // being walked.
        manager.registerCurrencyChangeListener(new ICurrencyService.CurrencyChangeListener() {
            @Override
            public void onCurrencyChange(IBUCurrency newCurrency, IBUCurrency oldCurrency) {
                manager.unRegisterCurrencyChangerListener(this);
            }
        });
        // The second listener must still be called exactly once with EUR, even though the first
        // one changed the list mid-notification.
        manager.registerCurrencyChangeListener(new ICurrencyService.CurrencyChangeListener() {
            @Override
            public void onCurrencyChange(IBUCurrency newCurrency, IBUCurrency oldCurrency) {
                changes.add(newCurrency.getName());
            }
        });
        try {
            manager.setCurrency(euro, usd);
            assertEquals(Collections.singletonList("EUR"), changes);
        } finally {
            // Clears the listeners first so the switch back to USD reaches no one, then restores
            // USD for the tests that follow.
            manager.listenerList.clear();
            manager.setCurrency(usd, euro);
        }
    }
}
