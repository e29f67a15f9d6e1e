/*
 * Provides a fallback client ID generated on the device, created once and then reused from its own
 * SharedPreferences file. The first call to getLocalGeneratedClientID builds the singleton. Its
 * constructor loads the stored ID or, when none exists, generates one with EncodeUtil.GenCode and
 * persists it, and later calls return the static value.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 端上自动生成的兜底ClientID
 */
public class LocalGeneratedClientID {
    private static LocalGeneratedClientID g_localGeneratedClientID;
    private static String localClientID;
    private static final String kClientIDFromClient = "kClientIDFromClient_new";
    private static final String kClientIDFromClientKey = "kClientIDFromClientKey_new";

    private LocalGeneratedClientID() {
        localClientID = readLocalClientIDFromSharedPreference();
        if (StringUtil.emptyOrNull(localClientID)) {
            String newClientID = EncodeUtil.GenCode();
            saveLocalGeneratedClientID(newClientID);
            localClientID = newClientID;
        }
    }

    /**
     * If save runs before the first get, the constructor still re-reads preferences, so a
     * non-empty saved ID is what it loads.
     */
    private static LocalGeneratedClientID getInstance() {
        if (g_localGeneratedClientID == null) {
            g_localGeneratedClientID = new LocalGeneratedClientID();
        }
        return g_localGeneratedClientID;
    }

    /**
     * 获取端上生成的兜底ClientID
     *
     * @return
     */
    public static String getLocalGeneratedClientID() {
        LocalGeneratedClientID.getInstance();
        return localClientID;
    }

    private static String readLocalClientIDFromSharedPreference() {
        Context context = FoundationContextHolder.getContext();
        SharedPreferences preferences = context.getSharedPreferences(kClientIDFromClientKey, Context.MODE_PRIVATE);
        return preferences.getString(kClientIDFromClient, "");
    }

    /**
     * Updates the in-memory value even for null or empty input, but writes to preferences only for
     * a non-empty ID. The write holds the same ClientID.class lock that ClientID.saveClientID
     * takes.
     */
    public static void saveLocalGeneratedClientID(String newID) {
        localClientID = newID;
        Context context = FoundationContextHolder.getContext();
        if (!StringUtil.emptyOrNull(newID)) {
            synchronized (ClientID.class) {
                SharedPreferences preferences = context.getSharedPreferences(kClientIDFromClientKey, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(kClientIDFromClient, newID);
                editor.commit();
            }
        }
    }
}
