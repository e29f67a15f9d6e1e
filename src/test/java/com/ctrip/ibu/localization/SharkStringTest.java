/*
 * Checks Shark.getString lookups by key and by Android string resource id in the current locale,
 * along with placeholder filling and the fallback chain for missing values. It also covers plural
 * selection per language and attribute maps that pick the locale, language or app id for a single
 * lookup.
 */
package com.ctrip.ibu.localization;

import static org.junit.Assert.assertEquals;

import com.ctrip.ibu.localization.shark.SharkAttributesKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class SharkStringTest {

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
    public void getStringAnswersInTheCurrentLocaleByKeyAndResourceId() {
        assertEquals("Hello", Shark.getString("key.corp.hello"));
        assertEquals("Welcome, Ann", Shark.getString("key.corp.welcome", "Ann"));
        assertEquals("km", Shark.getString(R.string.key_units_metric_distance));

        SharkTestSupport.useLocale("zh_CN");
        assertEquals("你好", Shark.getString("key.corp.hello"));
        assertEquals("欢迎，Ann", Shark.getString("key.corp.welcome", "Ann"));
        assertEquals("公里", Shark.getString(R.string.key_units_metric_distance));
    }

    @Test
    public void missingValuesFallBackToTheBaseLocaleThenTheDefaultLocaleThenTheKey() {
        SharkTestSupport.useLocale("zh_HK");
        // Under zh_HK the first key comes from its base locale, the second from the default
        // English, and a key found nowhere is returned as is.
        assertEquals("繁體中文", Shark.getString("key.corp.traditional"));
        assertEquals("Available in English only", Shark.getString("key.corp.english.only"));
        assertEquals("key.corp.nowhere", Shark.getString("key.corp.nowhere"));
        // text that is no key is shown as given, formatted with the arguments
        assertEquals("3 seats", Shark.getString("%d seats", 3));
    }

    @Test
    public void pluralsFollowEachLanguageRule() {
        assertEquals("1 trip", Shark.getString("key.corp.trip.count", 1));
        assertEquals("3 trips", Shark.getString("key.corp.trip.count", 3));
        SharkTestSupport.useLocale("ru_RU");
        // Russian picks the form by the last digits. 21 ends in 1 but not 11 and takes the one
        // form. 22 ends in 2 to 4 but not 12 to 14 and takes the few form. 25 takes the many form.
        assertEquals("21 поездка", Shark.getString("key.corp.trip.count", 21));
        assertEquals("22 поездки", Shark.getString("key.corp.trip.count", 22));
        assertEquals("25 поездок", Shark.getString("key.corp.trip.count", 25));
        SharkTestSupport.useLocale("zh_CN");
        // Chinese uses a single form for every count.
        assertEquals("3 个行程", Shark.getString("key.corp.trip.count", 3));
    }

    @Test
    public void attributesChooseLocaleLanguageAndAppId() {
        Map<SharkAttributesKey, Object> attributes = new HashMap<>();
        attributes.put(SharkAttributesKey.Locale, "de_DE");
        attributes.put(SharkAttributesKey.Arguments, "Ann");
        // Locale in the attributes overrides the current en_US for this call only, and Arguments
        // fills the placeholder.
        assertEquals("Willkommen, Ann", Shark.getString("key.corp.welcome", attributes));

        attributes.clear();
        attributes.put(SharkAttributesKey.LanguageCode, "zh");
        // A bare language code is enough to pick the Chinese value.
        assertEquals("你好", Shark.getString("key.corp.hello", attributes));

        attributes.clear();
        attributes.put(SharkAttributesKey.AppID, "6002");
        attributes.put(SharkAttributesKey.Locale, "de_DE");
        // AppID makes the lookup use app 6002 instead of the default 37.
        assertEquals("COMMA", Shark.getString("key.l10n.number.separator.decimal", attributes));
    }
}
