package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

/**
 * The network environment the app talks to (production, FAT, UAT or Baolei), kept in the
 * "ConfigSetting" preferences that the debug environment screen writes.
 */
public class Env {
    private static final String PREF_NAME = "ConfigSetting";
    private static final String KEY_NETWORK_ENV = "NetworkEnvType";

    public enum eNetworkEnvType {
        PRD("PRD"), FAT("FAT"), UAT("UAT"), BAOLEI("Baolei");

        private final String name;

        eNetworkEnvType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static SharedPreferences prefs() {
        Context context = FoundationContextHolder.context;
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The environment this build was made for. */
    public static eNetworkEnvType getOriginalEnvType() {
        return eNetworkEnvType.PRD;
    }

    /** The environment chosen on the debug screen, else the build's own. */
    public static eNetworkEnvType getNetworkEnvType() {
        SharedPreferences sp = prefs();
        String saved = sp == null ? null : sp.getString(KEY_NETWORK_ENV, null);
        if (saved != null) {
            for (eNetworkEnvType type : eNetworkEnvType.values()) {
                if (type.name().equals(saved)) return type;
            }
        }
        return getOriginalEnvType();
    }

    public static void saveNetworkEnv(eNetworkEnvType type) {
        SharedPreferences sp = prefs();
        if (sp != null && type != null) sp.edit().putString(KEY_NETWORK_ENV, type.name()).commit();
    }

    /** The environment name kept for the remote config ("recEnvType"), as the debug screen sets it. */
    public static void saveRecEnvType(String envType) {
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().putString("recEnvType", envType).commit();
    }

    public static boolean isProductEnv() {
        return getNetworkEnvType() == eNetworkEnvType.PRD;
    }

    public static boolean isTestEnv() {
        return !isProductEnv();
    }

    public static boolean isFAT() {
        return getNetworkEnvType() == eNetworkEnvType.FAT;
    }

    public static boolean isUAT() {
        return getNetworkEnvType() == eNetworkEnvType.UAT;
    }

    public static boolean isBaolei() {
        return getNetworkEnvType() == eNetworkEnvType.BAOLEI;
    }
}
