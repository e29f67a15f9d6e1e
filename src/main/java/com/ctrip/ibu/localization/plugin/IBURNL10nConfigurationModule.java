/*
 * Exposes localization settings to React Native JavaScript under the module name
 * IBURNL10nConfigurationPlugin. getConfigurationInfo reads the stored unit and temperature
 * preferences through I10nStoreManager and converts them to lowercase names. It adds the debug
 * flag, the current currency and the current locale, then passes everything to the JavaScript
 * callback.
 */
package com.ctrip.ibu.localization.plugin;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.l10n.support.I10nStoreManager;
import com.ctrip.ibu.localization.site.IBUCurrencyManager;
import com.ctrip.ibu.localization.site.IBULocaleManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

public class IBURNL10nConfigurationModule extends ReactContextBaseJavaModule {

    private ReactContext mReactContext;

    public IBURNL10nConfigurationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "IBURNL10nConfigurationPlugin";
    }


    @ReactMethod
    public void getConfigurationInfo(String jsonString, Callback callback) {
        // Unrecognized stored values keep the defaults, so anything other than IMPERIAL reports
        // metric and anything other than FAHRENHEIT reports celsius.
        String unitType = "metric";
        // Preferences are read through Shark.getContext() rather than the React context. Because
        // I10nStoreManager keeps its first context, both reads use one instance.
        String unitPreference = I10nStoreManager.get(Shark.getContext()).getUnitPreference();
        if ("METRIC".equals(unitPreference)) {
            unitType = "metric";
        } else if ("IMPERIAL".equals(unitPreference)) {
            unitType = "imperial";
        }

        String temperatureType = "celsius";
        String temperaturePreference = I10nStoreManager.get(Shark.getContext()).getTemperaturePreference();
        if ("CELSIUS".equals(temperaturePreference)) {
            temperatureType = "celsius";
        } else if ("FAHRENHEIT".equals(temperaturePreference)) {
            temperatureType = "fahrenheit";
        }

        WritableNativeMap param = new WritableNativeMap();
        param.putBoolean("isDebug", Shark.getConfiguration().isDebug());
        param.putString("currency", IBUCurrencyManager.getInstance().getCurrentCurrency().getName());
        param.putString("locale", IBULocaleManager.getInstance().getCurrentLocale().getLocale());
        param.putString("unitType", unitType);
        param.putString("temperatureType", temperatureType);

        // The callback gets two arguments: the success map built for this method name, then the
        // configuration map.
        callback.invoke(IBURNPluginManager.buildSuccessMap("getConfigurationInfo"), param);

    }


}
