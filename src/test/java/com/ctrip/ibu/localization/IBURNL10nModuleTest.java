/*
 * Calls the React Native localization modules directly with bridge maps and reads what they pass
 * to the callback: a map holding a status code as the first argument and the answer as the second.
 * String lookups honour a locale named in the request over the current one. The formatting calls
 * and the configuration module answer in the current locale, which setUp and tearDown keep at
 * en_US.
 */
package com.ctrip.ibu.localization;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ctrip.ibu.localization.plugin.IBURNL10nConfigurationModule;
import com.ctrip.ibu.localization.plugin.IBURNL10nModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class IBURNL10nModuleTest {
    private ReactApplicationContext context;
    /**
     * Holds the last arguments handed to the callback. Every module call below overwrites it, so
     * each assertion reads the answer of the call just before it.
     */
    private Object[] answer;
    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            answer = args;
        }

        @Override
        public void invokeEvent(String eventName, WritableNativeMap data) {
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = SharkTestSupport.initShark(false);
        SharkTestSupport.useLocale("en_US");
        context = new ReactApplicationContext(app);
    }

    @After
    public void tearDown() {
        SharkTestSupport.useLocale("en_US");
    }

    private int status() {
        // 0 is the status the successful lookup below is expected to answer with.
        return ((ReadableMap) answer[0]).getInt("status");
    }

    @Test
    public void getStringAndGetStringsAnswerWithTheLocaleAndPlaceholdersAsked() {
        IBURNL10nModule module = new IBURNL10nModule(context);
        WritableNativeMap param = new WritableNativeMap();
        param.putString("key", "key.corp.welcome");
        param.putString("locale", "de_DE");
        WritableNativeArray values = new WritableNativeArray();
        values.pushString("Ann");
        param.putArray("holderValues", values);
        // The request's de_DE wins over the current en_US, and the one holder value fills the
        // placeholder.
        module.getString(param, callback);
        assertEquals(0, status());
        assertEquals("Willkommen, Ann", answer[1]);

        WritableNativeMap strings = new WritableNativeMap();
        WritableNativeArray keys = new WritableNativeArray();
        keys.pushString("key.corp.hello");
        strings.putArray("keys", keys);
        strings.putString("locale", "zh_CN");
        // getStrings answers with a map from each requested key to its value, here in the zh_CN
        // named by the request.
        module.getStrings(strings, callback);
        assertEquals("你好", ((ReadableMap) answer[1]).getString("key.corp.hello"));
    }

    @Test
    public void formatsAnswerInTheCurrentLocale() {
        IBURNL10nModule module = new IBURNL10nModule(context);
        WritableNativeMap currency = new WritableNativeMap();
        currency.putDouble("number", 1234.5);
        WritableNativeMap options = new WritableNativeMap();
        options.putString("currencyCode", "USD");
        options.putInt("minimumFractionDigits", 2);
        currency.putMap("options", options);
        // With two minimum fraction digits, 1234.5 is padded to 1,234.50 after the US$ symbol.
        module.getFormattedCurrencyString(currency, callback);
        assertEquals("US$ 1,234.50", answer[1]);

        WritableNativeMap price = new WritableNativeMap();
        price.putDouble("price", 1234.56);
        price.putString("currencyCode", "JPY"); // no minor unit, while the app's currency has two
        // 1234.56 in yen rounds to no fraction digits, giving 1,235, and formattedPrice carries
        // the number without a symbol.
        module.getPriceFormatWithOptions(price, callback);
        assertEquals("1,235", ((ReadableMap) answer[1]).getString("formattedPrice"));

        WritableNativeMap format = new WritableNativeMap();
        format.putString("currency", "USD");
        module.getCurrencyFormat(format, callback);
        // isAhead is true for USD in en_US, which matches the US$ prefix seen in the currency
        // string above.
        assertEquals(true, ((ReadableMap) answer[1]).getBoolean("isAhead"));

        WritableNativeMap duration = new WritableNativeMap();
        duration.putDouble("seconds", 7200);
        duration.putString("format", "hm");
        duration.putBoolean("useShort", true);
        duration.putBoolean("ignoreZero", true);
        // 7200 seconds is two hours and zero minutes. ignoreZero drops the zero minutes and
        // useShort gives the short h unit, so the answer is 2h.
        module.getLocalTimeDurationString(duration, callback);
        assertEquals("2h", answer[1]);

        // The configuration module is given an empty JSON object and still reports the current
        // locale and currency.
        new IBURNL10nConfigurationModule(context).getConfigurationInfo("{}", callback);
        assertEquals("en_US", ((ReadableMap) answer[1]).getString("locale"));
        assertEquals("USD", ((ReadableMap) answer[1]).getString("currency"));
    }
}
