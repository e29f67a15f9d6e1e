/*
 * Exposes localization to React Native JavaScript: translated strings by key, currency and number
 * formatting, date-time and duration text, and the current currency and locale. Each @ReactMethod
 * reads its arguments from a ReadableMap and builds a formatter or lookup from them. On success it
 * invokes the callback with a status map from IBURNPluginManager followed by the result. Methods
 * with a try/catch report errors with a failure map alone. The private helpers read optional
 * fields from the nested "options" map with fixed defaults; the currency variants cap or default
 * the fraction digits by the currency's default fraction from Shark. Batch methods apply one
 * shared configuration to every entry of a "data" map and return a map with the same keys.
 */
package com.ctrip.ibu.localization.plugin;

import android.text.TextUtils;

import com.ctrip.ibu.localization.l10n.datetime.TimeDuration;
import com.ctrip.ibu.localization.l10n.number.CurrencySymbolOrder;
import com.ctrip.ibu.localization.l10n.number.formatter.old.L10nFormatHelper;
import com.ctrip.ibu.localization.l10n.number.L10nNumberManager;
import com.ctrip.ibu.localization.l10n.number.factory.CurrencyBuilder;
import com.ctrip.ibu.localization.l10n.number.factory.NumberBuilder;
import com.ctrip.ibu.localization.l10n.number.factory.NumberFormatFactory;
import com.ctrip.ibu.localization.l10n.number.formatter.RealCurrencyFormatter;
import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.shark.SharkAttributesKey;
import com.ctrip.ibu.localization.l10n.datetime.L10nDateTime;
import com.ctrip.ibu.localization.site.IBUCurrencyManager;
import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.ctrip.ibu.localization.site.model.IBUCurrency;
import com.ctrip.ibu.localization.site.model.IBULocale;
import com.ctrip.ubt.mobile.util.StringUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IBURNL10nModule extends ReactContextBaseJavaModule {

    private ReactContext mReactContext;

    public IBURNL10nModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * Resolves the currency for formatting: options.currencyCode when present, otherwise the name
     * of the current currency. The fallback is fetched first, so the current-currency lookup runs
     * even when an override is given.
     */
    private String getCurrencyCodeWithParam(ReadableMap param) {
        String defaultCurrencyCode = IBUCurrencyManager.getInstance().getCurrentCurrency().getName();
        if (param.hasKey("options")) {
            ReadableMap valueMap = param.getMap("options");
            if (valueMap != null && valueMap.hasKey("currencyCode")) {
                defaultCurrencyCode = valueMap.getString("currencyCode");
            }
        }
        return defaultCurrencyCode;
    }

    /**
     * Reads options.maximumFractionDigits, default 2. With bLimit the value is capped by the
     * currency's default fraction, so a request can only lower it: asking for 4 with a currency
     * whose default is 2 yields 2, and with no option given a currency defaulting to 0 yields 0.
     */
    private int getMaximumFractionDigitsWithParam(ReadableMap param, boolean bLimit) {
        int maximumFractionDigits = 2;
        if (param.hasKey("options")) {
            ReadableMap valueMap = param.getMap("options");
            if (valueMap != null && valueMap.hasKey("maximumFractionDigits")) {
                maximumFractionDigits = valueMap.getInt("maximumFractionDigits");
            }
        }

        if (bLimit) {
            maximumFractionDigits = Math.min(RealCurrencyFormatter.getDefaultFractionFromShark(getCurrencyCodeWithParam(param)),
                    maximumFractionDigits);
        }

        return maximumFractionDigits;
    }

    /**
     * Reads options.minimumFractionDigits, default 0. Without bLimit a negative value is returned
     * unchanged; with it, -1 for a currency whose default is 2 becomes 2, while 1 stays 1.
     */
    private int getMinimumFractionDigitsWithParam(ReadableMap param, boolean bLimit) {
        int minimumFractionDigits = 0;
        if (param.hasKey("options")) {
            ReadableMap valueMap = param.getMap("options");
            if (valueMap != null && valueMap.hasKey("minimumFractionDigits")) {
                minimumFractionDigits = valueMap.getInt("minimumFractionDigits");
            }
        }

        if (bLimit) {
            // the currency's default fraction is only used when a negative value was given
            int defaultFraction = RealCurrencyFormatter.getDefaultFractionFromShark(getCurrencyCodeWithParam(param));
            if (minimumFractionDigits < 0) {
                minimumFractionDigits = defaultFraction;
            }
        }
        return minimumFractionDigits;
    }

    /**
     * Builds one date-time string from a map holding format, useShort, timestamp and an optional
     * offset; only the offset is checked with hasKey.
     */
    private String getTimeString(ReadableMap param) {
        L10nDateTime dateTime = new L10nDateTime();
        // Lower-casing with a fixed en-US locale keeps the pattern independent of the device
        // locale, where rules such as the Turkish dotted i would change the letters.
        dateTime.pattern = param.getString("format").toLowerCase(new Locale("en", "US"));
        dateTime.isShort = param.getBoolean("useShort");
        // The timestamp is read as a 32-bit int.
        dateTime.timeStamp = param.getInt("timestamp");

        if (param.hasKey("timeZoneForSecondsFromUTC")) {
            dateTime.timeZoneForSecondsFromUTC = param.getInt("timeZoneForSecondsFromUTC");
        } else {
            // 8 * 60 * 60 = 28800 seconds, an offset of UTC+8.
            dateTime.timeZoneForSecondsFromUTC = 8 * 60 * 60;  // 默认时区为北京时区
        }

        return dateTime.format();
    }

    /**
     * Reads options.usesGroupingSeparator, default true; only the batch currency method and the
     * number methods pass it on to groupWithSymbol.
     */
    private boolean getUsesGroupingSeparator(ReadableMap param) {
        boolean usesGroupingSeparator = true;
        if (param.hasKey("options")) {
            ReadableMap valueMap = param.getMap("options");
            if (valueMap != null && valueMap.hasKey("usesGroupingSeparator")) {
                usesGroupingSeparator = valueMap.getBoolean("usesGroupingSeparator");
            }
        }
        return usesGroupingSeparator;
    }

    /**
     * Copies a duration request into a TimeDuration: seconds may be fractional, and ignoreZero is
     * stored as isAutoAbbr. None of the four keys is checked with hasKey.
     */
    private String timeDurationStringFromMap(ReadableMap param) {
        double seconds = param.getDouble("seconds");
        String format = param.getString("format");
        boolean useShort = param.getBoolean("useShort");
        boolean ignoreZero = param.getBoolean("ignoreZero");

        TimeDuration timeDuration = new TimeDuration();
        timeDuration.pattern = format;
        timeDuration.second = seconds;
        timeDuration.isUseShort = useShort;
        timeDuration.isAutoAbbr = ignoreZero;
        return timeDuration.convertToString();
    }

    @ReactMethod
    public void getCurrencyFormat(ReadableMap param, Callback callback) {
        // Uses the explicit currency argument, not the current currency. There is no try/catch, so
        // an exception leaves the method before the callback is invoked.
        String currencyCode = param.getString("currency");
        // isAhead is true only when the symbol order is START.
        boolean isAhead = L10nFormatHelper.getCurrencySymbolOrder(currencyCode) == CurrencySymbolOrder.START;

        WritableNativeMap returnMap = new WritableNativeMap();
        returnMap.putBoolean("isAhead", isAhead);
        returnMap.putString("formattedCurrency", L10nFormatHelper.getCurrencySymbolWithSeparator(currencyCode));

        callback.invoke(IBURNPluginManager.buildSuccessMap("getCurrencyFormat"), returnMap);
    }

    @ReactMethod
    public void getCurrentCurrency(ReadableMap param, Callback callback) {
        try {
            // The result carries the currency name as code, its symbol and its Shark key; any
            // exception becomes a failure map with a fixed message.
            IBUCurrency currency = IBUCurrencyManager.getInstance().getCurrentCurrency();

            WritableNativeMap returnMap = new WritableNativeMap();
            returnMap.putString("code", currency.getName());
            returnMap.putString("symbol", currency.getSymbol());
            returnMap.putString("localizedKey", currency.getSharkKey());

            callback.invoke(IBURNPluginManager.buildSuccessMap("getCurrentCurrency"), returnMap);
        } catch (Exception e) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getCurrentCurrency", "error when get currency"));
        }
    }

    @ReactMethod
    public void getCurrentLocale(ReadableMap param, Callback callback) {
        try {
            // Only the locale string of the current locale is returned; errors give a failure map
            // with a fixed message.
            IBULocale ibuLocale = IBULocaleManager.getInstance().getCurrentLocale();

            WritableNativeMap returnMap = new WritableNativeMap();
            returnMap.putString("locale", ibuLocale.getLocale());

            callback.invoke(IBURNPluginManager.buildSuccessMap("getCurrentLocale"), returnMap);
        } catch (Exception e) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getCurrentLocale", "error when get locale"));
        }
    }

    @ReactMethod
    public void getFormattedCurrencyString(ReadableMap param, Callback callback) {
        try {
            // Minimum and maximum fractions are both limited by the resolved currency, since
            // bLimit is true. Grouping is not set here, so the builder's own default applies,
            // unlike getFormattedCurrencyStrings.
            double value = param.getDouble("number");
            CurrencyBuilder builder = NumberFormatFactory.currencyBuilder()
                    .currencyCode(getCurrencyCodeWithParam(param))
                    .minimumFractionDigits(getMinimumFractionDigitsWithParam(param, true))
                    .maximumFractionDigits(getMaximumFractionDigitsWithParam(param, true));

            String formattedValue = L10nNumberManager
                    .format(value, builder)
                    .toString();
            // On success the second callback argument is the bare string, not a map.
            callback.invoke(IBURNPluginManager.buildSuccessMap("getFormattedCurrencyString"), formattedValue);

        } catch (Exception e) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getFormattedCurrencyString", "error :" + e.getMessage()));
        }
    }

    @ReactMethod
    public void getFormattedCurrencyStrings(ReadableMap param, Callback callback) {
        try {
            // The builder is configured once and reused for every entry, so all entries share
            // currency, grouping and fraction limits.
            CurrencyBuilder baseBuilder = NumberFormatFactory.currencyBuilder()
                    .currencyCode(getCurrencyCodeWithParam(param))
                    .groupWithSymbol(getUsesGroupingSeparator(param))
                    .minimumFractionDigits(getMinimumFractionDigitsWithParam(param, true))
                    .maximumFractionDigits(getMaximumFractionDigitsWithParam(param, true));

            WritableNativeMap writableMap = new WritableNativeMap();
            // data maps result keys to numbers, and the output keeps the same keys. An entry that
            // fails aborts the whole batch into the failure callback, and entries already
            // formatted are discarded.
            ReadableMapKeySetIterator iterator = param.getMap("data").keySetIterator();

            while (iterator.hasNextKey()) {
                String nextKey = iterator.nextKey();
                String formattedValue = L10nNumberManager
                        .format(param.getMap("data").getDouble(nextKey), baseBuilder)
                        .toString();
                writableMap.putString(nextKey, formattedValue);
            }
            callback.invoke(IBURNPluginManager.buildSuccessMap("getFormattedCurrencyStrings"), writableMap);

        } catch (Exception e) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getFormattedCurrencyStrings", "error :" + e.getMessage()));
        }
    }

    @ReactMethod
    public void getFormattedNumberString(ReadableMap param, Callback callback) {
        try {
            double value = param.getDouble("number");
            // With bLimit false no currency is consulted, so the fractions stay at the options or
            // at the defaults of 0 and 2.
            NumberBuilder numberBuilder = NumberFormatFactory.numberBuilder()
                    .groupWithSymbol(getUsesGroupingSeparator(param))
                    .minimumFractionDigits(getMinimumFractionDigitsWithParam(param, false))
                    .maximumFractionDigits(getMaximumFractionDigitsWithParam(param, false));

            String formattedValue = L10nNumberManager.format(value, numberBuilder)
                    .toString();

            callback.invoke(IBURNPluginManager.buildSuccessMap("getFormattedNumberString"), formattedValue);
        } catch (Exception e) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getFormattedNumberString", "error :" + e.getMessage()));
        }
    }

    @ReactMethod
    public void getFormattedNumberStrings(ReadableMap param, Callback callback) {

        try {
            // Same rules as getFormattedNumberString, applied through one shared builder to every
            // entry of data.
            NumberBuilder baseNumberBuilder = NumberFormatFactory.numberBuilder();
            baseNumberBuilder.groupWithSymbol(getUsesGroupingSeparator(param))
                    .minimumFractionDigits(getMinimumFractionDigitsWithParam(param, false))
                    .maximumFractionDigits(getMaximumFractionDigitsWithParam(param, false));

            WritableNativeMap writableMap = new WritableNativeMap();
            ReadableMapKeySetIterator iterator = param.getMap("data").keySetIterator();

            while (iterator.hasNextKey()) {
                String nextKey = iterator.nextKey();
                String formattedValue = L10nNumberManager.format(param.getMap("data").getDouble(nextKey), baseNumberBuilder)
                        .toString();
                writableMap.putString(nextKey, formattedValue);
            }
            callback.invoke(IBURNPluginManager.buildSuccessMap("getFormattedNumberStrings"), writableMap);

        } catch (Exception e) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getFormattedNumberStrings", "error :" + e.getMessage()));
        }
    }

    @ReactMethod
    public void getLocalDateTimeString(ReadableMap param, Callback callback) {
        // There is no try/catch, so an exception from getTimeString leaves the method before the
        // callback is invoked.
        String dateTimeString = getTimeString(param);
        callback.invoke(IBURNPluginManager.buildSuccessMap("getLocalDateTimeString"), dateTimeString);
    }

    @ReactMethod
    public void getLocalDateTimeStrings(ReadableMap param, Callback callback) {
        try {
            WritableNativeMap writableMap = new WritableNativeMap();

            // Without data the call still succeeds with an empty map. Each data value must itself
            // be a map in the shape getTimeString reads; one bad entry fails the whole batch.
            if (param.hasKey("data")) {
                ReadableMap dataMap = param.getMap("data");
                ReadableMapKeySetIterator iterator = dataMap.keySetIterator();

                while (iterator.hasNextKey()) {
                    String nextKey = iterator.nextKey();
                    String formattedDateTime = getTimeString(dataMap.getMap(nextKey));
                    writableMap.putString(nextKey, formattedDateTime);
                }
            }

            callback.invoke(IBURNPluginManager.buildSuccessMap("getLocalDateTimeStrings"), writableMap);
        } catch (Exception e) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getLocalDateTimeStrings", "error when getLocalDateTimeStrings"));
        }
    }

    @ReactMethod
    public void getLocalTimeDurationString(ReadableMap param, Callback callback) {

        try {
            // The error text passed back is the exception message.
            String timeDurationString = timeDurationStringFromMap(param);
            callback.invoke(IBURNPluginManager.buildSuccessMap("getLocalTimeDurationString"), timeDurationString);

        } catch (Exception e) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getLocalTimeDurationString", "error :" + e.getMessage()));
        }
    }

    /**
     * React Native registers the module under this name, so JavaScript reaches it as
     * IBURNL10nPlugin rather than by the class name.
     */
    @Override
    public String getName() {
        return "IBURNL10nPlugin";
    }

    @ReactMethod
    public void getPriceFormat(ReadableMap param, Callback callback) {
        WritableNativeMap returnMap = new WritableNativeMap();
        // Without price the success callback gets an empty map. Only grouping is set, so the
        // fraction digits follow the builder's defaults.
        if (param.hasKey("price")) {
            NumberBuilder numberBuilder = NumberFormatFactory.numberBuilder()
                    .groupWithSymbol(true);
            String formattedPrice = L10nNumberManager.format(
                    param.getDouble("price"), numberBuilder).toString();
            returnMap.putString("formattedPrice", formattedPrice);
        }

        callback.invoke(IBURNPluginManager.buildSuccessMap("getPriceFormat"), returnMap);
    }

    @ReactMethod
    public void getPriceFormatWithOptions(ReadableMap param, Callback callback) {
        // Unlike the other currency methods, the currency comes from the top-level currencyCode,
        // not from options, and falls back to the current currency when it is empty.
        double price = param.getDouble("price");
        String currencyCode = param.getString("currencyCode");
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = IBUCurrencyManager.getInstance().getCurrentCurrency().getName();
        }

        // Both fraction limits are capped or defaulted by this currency: currencyCode, or the
        // current currency.
        int defaultFraction = RealCurrencyFormatter.getDefaultFractionFromShark(currencyCode);
        // Fractions are read with bLimit false and limited by hand below, so options.currencyCode
        // never affects them. With a default fraction of 2, options of max 3 and min -1 give max 2
        // and min 2, while max 1 and min 0 stay 1 and 0.
        int minimumFractionDigits = getMinimumFractionDigitsWithParam(param, false);
        NumberBuilder numberBuilder = NumberFormatFactory.numberBuilder()
                .maximumFractionDigits(Math.min(defaultFraction, getMaximumFractionDigitsWithParam(param, false)))
                .minimumFractionDigits(minimumFractionDigits < 0 ? defaultFraction : minimumFractionDigits);

        WritableNativeMap returnMap = new WritableNativeMap();
        // Grouping is always on here; options.usesGroupingSeparator is ignored.
        returnMap.putString("formattedPrice", L10nNumberManager.format(price, numberBuilder.groupWithSymbol(true))
                .toString());

        callback.invoke(IBURNPluginManager.buildSuccessMap("getPriceFormatWithOptions"), returnMap);
    }

    @ReactMethod
    public void getString(ReadableMap param, Callback callback) {
        // An empty or null key fails early with the failure map alone.
        String key = param.getString("key");
        if (StringUtil.emptyOrNull(key)) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getString", "key is empty"));
            return;
        }

        // appId is sent as a decimal string.
        Map<SharkAttributesKey, Object> extValues = new HashMap<>();
        if (param.hasKey("appId")) {
            // appId is read as an int before being turned into the string.
            extValues.put(SharkAttributesKey.AppID, String.valueOf(param.getInt("appId")));
        }

        // An explicit locale overrides the current one; otherwise the current locale is sent, so
        // the lookup always carries a Locale attribute.
        if (param.hasKey("locale")) {
            extValues.put(SharkAttributesKey.Locale, param.getString("locale"));
        } else {
            extValues.put(SharkAttributesKey.Locale, IBULocaleManager.getInstance().getCurrentLocale().getLocale());
        }

        ReadableArray values = param.getArray("holderValues");
        // Arguments is added only when there is at least one placeholder value, as an array of the
        // values.
        if (values != null && !values.toArrayList().isEmpty()) {
            extValues.put(SharkAttributesKey.Arguments, values.toArrayList().toArray());
        }

        // On success the second argument is the localized string itself.
        String localizedString = Shark.getString(key, extValues);
        callback.invoke(IBURNPluginManager.buildSuccessMap("getString"), localizedString);

    }

    @ReactMethod
    public void getStrings(ReadableMap param, Callback callback) {
        // keys is optional in the map but must be a non-empty array; absent, null or empty all
        // give the failure map.
        ReadableArray keyArray = null;
        if (param.hasKey("keys")) {
            keyArray = param.getArray("keys");
        }
        if (keyArray == null || keyArray.size() == 0) {
            callback.invoke(IBURNPluginManager.buildFailedMap("getStrings", "keys is empty"));
            return;
        }

        Map<SharkAttributesKey, Object> extValues = new HashMap<>();
        // appId and locale are resolved as in getString.
        if (param.hasKey("appId")) {
            extValues.put(SharkAttributesKey.AppID, String.valueOf(param.getInt("appId")));
        }

        if (param.hasKey("locale")) {
            extValues.put(SharkAttributesKey.Locale, param.getString("locale"));
        } else {
            extValues.put(SharkAttributesKey.Locale, IBULocaleManager.getInstance().getCurrentLocale().getLocale());
        }

        // The key-to-text pairs from Shark are copied into a bridge map so the callback can send
        // them to JavaScript.
        Map<String, String> result = Shark.getStrings(keyArray.toArrayList(), extValues);
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        for (String key : result.keySet()) {
            writableNativeMap.putString(key, result.get(key));
        }
        callback.invoke(IBURNPluginManager.buildSuccessMap("getStrings"), writableNativeMap);
    }
}
