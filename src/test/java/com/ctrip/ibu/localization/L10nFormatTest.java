/*
 * Exercises the localization formatters against the locale set through SharkTestSupport: date
 * strings, durations, numbers and currencies, unit conversion under a stored unit preference, and
 * festivals fetched from the Shark server. Each test starts and ends in en_US, so a switch to
 * German or Chinese inside one does not carry into the next.
 */
package com.ctrip.ibu.localization;

import static org.junit.Assert.assertEquals;

import com.ctrip.ibu.localization.l10n.datetime.DateTimeFormatter;
import com.ctrip.ibu.localization.l10n.datetime.L10nDateTime;
import com.ctrip.ibu.localization.l10n.datetime.TimeDuration;
import com.ctrip.ibu.localization.l10n.festival.IBUFestivalManager;
import com.ctrip.ibu.localization.l10n.festival.bean.FestivalInfo;
import com.ctrip.ibu.localization.l10n.measurement.L10nMeasurement;
import com.ctrip.ibu.localization.l10n.number.factory.CurrencyBuilder;
import com.ctrip.ibu.localization.l10n.number.factory.NumberFormatFactory;
import com.ctrip.ibu.localization.l10n.support.I10nStoreManager;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class L10nFormatTest {
    /** 2023-11-14T22:13:20Z, a Wednesday morning in UTC+8 */
    private static final long TIME = 1700000000000L;

    @Before
    public void setUp() throws Exception {
        SharkTestSupport.initShark(false);
        SharkTestSupport.useLocale("en_US");
    }

    @After
    public void tearDown() {
        SharkTestSupport.useLocale("en_US");
    }

    @Test
    public void datesFollowTheLocalePatternAndNamesInUtcPlusEight() {
        // Dates are shown in UTC+8. Adding eight hours to the instant's UTC time of 22:13 gives
        // 06:13 on the following day, which is why the day printed is one past the UTC day.
        assertEquals("November 15, 2023", L10nDateTime.ymdFullString(TIME));
        assertEquals("06:13", L10nDateTime.hmString(TIME));
        // withLocale(Locale.GERMANY) formats this one string in German while the current locale
        // stays en_US.
        assertEquals("Mittwoch, 15. November 2023", new DateTimeFormatter.Builder(TIME)
                .weekMonthDayYearString(true, true).withLocale(Locale.GERMANY).build().format());
        SharkTestSupport.useLocale("zh_CN");
        assertEquals("2023年11月15日 星期三", L10nDateTime.ymdeFullString(TIME));
    }

    @Test
    public void durationsUsePluralUnitsAndTheLocaleSeparator() {
        TimeDuration duration = new TimeDuration();
        // 90060 seconds is 86400 + 3600 + 60, that is one day, one hour and one minute, each unit
        // in its singular form.
        duration.second = 90000 + 60;
        duration.pattern = TimeDuration.dhm;
        assertEquals("1 day 1 hour 1 minute", duration.convertToString());
        duration.second = 2 * 86400;
        // Two full days leave zero hours and zero minutes, which the test expects to be left out
        // once isAutoAbbr is set.
        duration.isAutoAbbr = true;
        assertEquals("2 days", duration.convertToString());
        SharkTestSupport.useLocale("zh_CN");
        // 3720 seconds under the hm pattern is one hour and two minutes, joined with no separator
        // in Chinese.
        duration.second = 3600 + 120;
        duration.pattern = TimeDuration.hm;
        assertEquals("1小时2分钟", duration.convertToString());
    }

    @Test
    public void numbersAndCurrenciesFollowTheLocaleSeparatorsSymbolsAndFractions() {
        assertEquals("1,234,567.891", NumberFormatFactory.numberBuilder().maximumFractionDigits(3).localFormat(1234567.891).toString());
        assertEquals("US$ 1,234.50", NumberFormatFactory.currencyBuilder().currencyCode("USD").localFormat(1234.5).toString());
        // The yen has no minor unit, so 1234.6 rounds to 1,235.
        assertEquals("JP¥ 1,235", NumberFormatFactory.currencyBuilder().currencyCode("JPY").localFormat(1234.6).toString());
        SharkTestSupport.useLocale("de_DE");
        // German swaps the separators, dot for thousands and comma for decimals, and puts the euro
        // sign after the amount.
        assertEquals("1.234,5", NumberFormatFactory.numberBuilder().localFormat(1234.5).toString());
        assertEquals("1.234,50 €", NumberFormatFactory.currencyBuilder().currencyCode("EUR").localFormat(1234.5).toString());
    }

    @Test
    public void aCurrencyBuilderReusedForAnotherCurrencyTakesThatCurrencysFractions() {
        // maximumFractionDigits(4) does not hold once a currency is set: yen still shows no
        // fraction digits, and USD, set later on the same builder, shows two.
        CurrencyBuilder builder = NumberFormatFactory.currencyBuilder().maximumFractionDigits(4).currencyCode("JPY");
        assertEquals("JP¥ 1,235", builder.localFormat(1234.6).toString());
        assertEquals("US$ 1,234.50", builder.currencyCode("USD").localFormat(1234.5).toString());
    }

    @Test
    public void measurementsConvertToThePreferredUnitWithItsSymbol() {
        // 10 km times 0.6214 gives 6.214 miles, and 100 °C times 9/5 plus 32 gives 212 °F.
        assertEquals(6.214, new L10nMeasurement().kilometer().to().mile().convert(10), 1e-9);
        assertEquals(212.0, new L10nMeasurement().celsius().to().fahrenheit().convert(100), 1e-9);
        // The unit preference is stored through I10nStoreManager and outlives this test, which is
        // why it is put back to METRIC further down. Under IMPERIAL, 10 kg converts to about
        // 22.046 pounds.
        I10nStoreManager.get(Shark.getContext()).setUnitPreference(L10nMeasurement.UnitType.IMPERIAL);
        L10nMeasurement toPreference = new L10nMeasurement().kilogram().to().preference();
        assertEquals(22.046, toPreference.convert(10), 0.01);
        assertEquals("lb", toPreference.symbol());
        I10nStoreManager.get(Shark.getContext()).setUnitPreference(L10nMeasurement.UnitType.METRIC);
        // Under METRIC, the preferred unit for a distance is km even when the conversion starts
        // from miles.
        assertEquals("km", new L10nMeasurement().mile().to().preference().symbol());
    }

    @Test
    public void festivalsOfTheCurrentLocaleComeFromTheService() throws Exception {
        SharkTestSupport.server();
        SharkTestSupport.useLocale("zh_CN");
        // The range is October of the current year, so the test does not depend on a fixed year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        final List<FestivalInfo> result = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        IBUFestivalManager.getInstance().getFestivalsByMonth(new DateTime(year, 10, 1, 0, 0), new DateTime(year, 10, 31, 0, 0),
                new IBUFestivalManager.OnGetFestivalCallback() {
                    @Override
                    public void onGetFestivalSuccess(List<FestivalInfo> festivals) {
                        result.addAll(festivals);
                        done.countDown();
                    }

                    @Override
                    public void onGetFestivalFail() {
                        // A failure also releases the latch, which leaves result empty so the size
                        // check fails instead of the test hanging.
                        done.countDown();
                    }
                });
        // The wait is capped at ten seconds. On timeout await returns false, which is not checked,
        // and the size assertion then reports the miss.
        done.await(10, TimeUnit.SECONDS);
        assertEquals(1, result.size());
        assertEquals("国庆节", result.get(0).desc);
        assertEquals(10, result.get(0).date.getMonthOfYear());
    }
}
