/*
 * Loads the site configuration, which is a list of locales and a list of currencies, and writes
 * both lists into the site database through the locale and currency managers. pullCargoSite sends
 * a request built from the current locale and app version through the configured network proxy. On
 * a successful callback it parses the body and passes the model to makeMigrations. makeMigrations
 * falls back to a bundled JSON asset when given null, saves each non-empty list, and notifies
 * currency listeners only after a successful currency save. It then logs a combined success flag
 * and stores it in preferences.
 */
package com.ctrip.ibu.localization.site;

import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.network.NetworkCallBack;
import com.ctrip.ibu.localization.network.SharkUrls;
import com.ctrip.ibu.localization.shark.util.VersionUtil;
import com.ctrip.ibu.localization.site.model.IBUCurrency;
import com.ctrip.ibu.localization.site.model.IBULocale;
import com.ctrip.ibu.localization.site.model.SiteInfoResource;
import com.ctrip.ibu.localization.site.model.SiteModel;
import com.ctrip.ibu.localization.site.util.SiteSPUtil;
import com.ctrip.ibu.localization.util.LocalizationJsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteInfoManager {

    /**
     * Path relative to the app's assets folder, read only by getLocalData.
     */
    private static final String CargoDefaultJSONPath = "cargo/cargo.json";

    /**
     * Returns the model parsed from the bundled asset, or null when opening or reading throws an
     * IOException; try-with-resources closes the reader on both paths.
     */
    private static SiteModel getLocalData() {
        try {
            AssetManager assetManager = Shark.getContext().getAssets();
            try (Reader reader = new BufferedReader(new InputStreamReader(assetManager.open(CargoDefaultJSONPath),
                    "utf-8"))) {
                SiteInfoResource cb = LocalizationJsonUtil.fromJson(reader, SiteInfoResource.class);
                return cb.getAppConfigModel();
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Passing null makes the overload below always use the bundled asset.
     */
    public static void makeMigrations() {
        makeMigrations(null);
    }

    /**
     * With a null argument this reads the bundled asset; if that also yields null, nothing is
     * saved, logged or stored.
     */
    public static void makeMigrations(SiteModel appConfigModel) {
        boolean migrateLocaleSuccess = false;
        boolean migrateCurrencySuccess = false;

        if (appConfigModel == null) {
            // fall back to the bundled asset
            appConfigModel = getLocalData();
            if (appConfigModel == null) return;
        }

        List<IBULocale> locales = appConfigModel.getSiteList();
        List<IBUCurrency> currencies = appConfigModel.getCurrencyList();

        // A null or empty list leaves its flag false, so the combined result below is false even
        // if the other list saves.
        if (locales != null && !locales.isEmpty()) {
            migrateLocaleSuccess = IBULocaleManager.getInstance().saveLocalesInDB(locales);
        }

        if (currencies != null && !currencies.isEmpty()) {
            migrateCurrencySuccess = IBUCurrencyManager.getInstance().saveCurrencyListInDB(currencies);
            // Listeners hear about new currencies only after the database write reports success.
            if (migrateCurrencySuccess) {
                IBUCurrencyManager.getInstance().onCurrencyDataChanged(currencies);
            }
        }
        // Example: locales saved (true) but the currency list empty (false) gives true && false =
        // false, which is what gets logged and persisted.
        boolean migrateSuccess = migrateLocaleSuccess && migrateCurrencySuccess;

        Map<String, Object> map = new HashMap<>();
        map.put("configChanged", migrateSuccess);
        Shark.getConfiguration().getLog().trace("ibu.l10n.cargo.update.result", map);
        SiteSPUtil.setSiteMigrateState(Shark.getContext(), migrateSuccess);
    }

    public static void pullCargoSite() {
        try {
            Uri uri = Uri.parse(SharkUrls.getSiteUrl());
            Map<String, String> params = new HashMap<>();
            params.put("serviceCode", "13848");
            params.put("businessKey", "appacquireconfig");
            // The request head carries the current locale code and the app version as formatted by
            // VersionUtil, with an empty UID; a JSONException from parsing this string is caught
            // below.
            JSONObject reqBodyJson = new JSONObject(String.format("{\"head\": {\"Locale\": \"%1$s\",\"Source\": \"ANDROID\",\"Version\": \"%2$s\",\"UID\": \"\"}}",
                    IBULocaleManager.getInstance().getCurrentLocale().getLocale(),
                    VersionUtil.versionCodeString(Shark.getConfiguration().getAppVersion())));
            // Without a network proxy no request is sent and no migration happens.
            if (Shark.getConfiguration().getNetworkProxy() != null) {
                Shark.getConfiguration().getNetworkProxy().postRequest(reqBodyJson, uri, new NetworkCallBack() {
                    @Override
                    public void onResult(boolean success, @NotNull JSONObject data) {
                        Log.d("pullCargoSite", "request ok");
                        // On failure the response is ignored and the stored site data stays as it
                        // was.
                        if (success) {
                            SiteInfoResource cb = LocalizationJsonUtil.fromJson(data.toString(), SiteInfoResource.class);
                            // A null parse result skips migration, so makeMigrations never
                            // receives null from here and never falls back to the asset on this
                            // path.
                            if (cb != null) {
                                makeMigrations(cb.getAppConfigModel());
                            }

                        }
                    }
                }, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
