/*
 * Resolves which network environment the app uses and keeps it in a static field. The first call
 * to any query creates the private singleton. Its constructor takes the type from the
 * ConfigSetting preference, then from the CTRIP_ENV manifest metadata (read only for MCD
 * packages). Failing both, it uses PRD for MCD packages and UAT otherwise. The is* checks compare
 * against that field, and saveNetworkEnv both updates it and persists it so the preference wins on
 * the next resolution.
 */
package ct.feedback.business.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class Env {
    private Env() {
        // The preference has the highest priority: a stored "fat" maps to FAT and returns here,
        // and the manifest is not read.
        eNetworkEnvType networkEnvType = getNetwokEnvTypeFromSharedPreference();
        if (networkEnvType != eNetworkEnvType.NONE) {
            Env.networkEnvType = networkEnvType;
            return;
        } else {
            networkEnvType = getNetworkEnvTypeFromManifest();
            if (networkEnvType != eNetworkEnvType.NONE) {
                Env.networkEnvType = networkEnvType;
            } else if (Package.isMCDPackage()) {
                Env.networkEnvType = eNetworkEnvType.PRD;
            } else {
                Env.networkEnvType = eNetworkEnvType.UAT;
            }
        }
    }

    /**
     * Returns false only when the resolved type is PRD and the manifest also gives PRD. A PRD
     * chosen from preferences on a non-MCD package, whose manifest lookup gives NONE, still
     * returns true.
     */
    public static boolean canShowDebugViewForProductEnv() {
        // Called for its side effect: on first use it runs the resolving constructor, so the field
        // is no longer just its initial PRD.
        Env env = Env.getInstance();
        if (Env.networkEnvType == eNetworkEnvType.PRD && Env.networkEnvType == Env
                .getNetworkEnvTypeFromManifest()) {
            return false;
        }
        return true;
    }

    /**
     * Lazily creates the single instance. The constructor writes Env.networkEnvType, so every
     * query calls this before reading that field.
     */
    private static Env getInstance() {
        if (g_env == null) {
            g_env = new Env();
        }

        return g_env;
    }

    /**
     * Matches the stored name case-insensitively against each type. A missing key or any unknown
     * value yields NONE, which tells the constructor to fall back.
     */
    private static eNetworkEnvType getNetwokEnvTypeFromSharedPreference() {
        eNetworkEnvType env = eNetworkEnvType.NONE;

        String envTypeName = CorpContextHolder.getContext().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).
                getString("envType", "");

        if (envTypeName.equalsIgnoreCase(eNetworkEnvType.UAT.getName())) {
            env = eNetworkEnvType.UAT;
        } else if (envTypeName.equalsIgnoreCase(eNetworkEnvType.FAT.getName())) {
            env = eNetworkEnvType.FAT;
        } else if (envTypeName.equalsIgnoreCase(eNetworkEnvType.BAOLEI.getName())) {
            env = eNetworkEnvType.BAOLEI;
        } else if (envTypeName.equalsIgnoreCase(eNetworkEnvType.PRD.getName())) {
            env = eNetworkEnvType.PRD;
        }
        return env;
    }

    public static eNetworkEnvType getNetworkEnvType() {
        Env env = Env.getInstance();
        return networkEnvType;
    }

    /**
     * Non-MCD packages skip the lookup and return NONE. For MCD packages an empty or absent
     * CTRIP_ENV counts as PRD and an unrecognised value gives NONE. Any exception, including a
     * missing metaData bundle, is printed and also yields NONE.
     */
    private static eNetworkEnvType getNetworkEnvTypeFromManifest() {
        eNetworkEnvType env = eNetworkEnvType.NONE;
        try {
            Context context = CorpContextHolder.getContext();
            if (Package.isMCDPackage()) {
                LogUtil.e("ENV", env + ", isMCDPackage");
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                String evn = appInfo.metaData.getString("CTRIP_ENV");
                if (StringUtil.emptyOrNull(evn)) {
                    evn = "PRD";
                }

                if (evn.equalsIgnoreCase(eNetworkEnvType.FAT.getName())) {
                    env = eNetworkEnvType.FAT;
                } else if (evn.equalsIgnoreCase(eNetworkEnvType.UAT.getName())) {
                    env = eNetworkEnvType.UAT;
                } else if (evn.equalsIgnoreCase(eNetworkEnvType.BAOLEI.getName())) {
                    env = eNetworkEnvType.BAOLEI;
                } else if (evn.equalsIgnoreCase(eNetworkEnvType.PRD.getName())) {
                    env = eNetworkEnvType.PRD;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return env;
    }

    public static boolean isBaolei() {
        Env env = Env.getInstance();
        return Env.networkEnvType == eNetworkEnvType.BAOLEI;
    }

    public static boolean isFAT() {
        Env env = Env.getInstance();
        return Env.networkEnvType == eNetworkEnvType.FAT;
    }

    /**
     * Reads the separate recEnvType key (default "UAT") and neither consults nor initialises
     * networkEnvType. It is true only for the exact, case-sensitive "PRO".
     */
    public static boolean isProEnv() {
        String recEnvType = CorpContextHolder.getContext().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).
                getString("recEnvType", "UAT");
        return recEnvType.equals("PRO");
    }

    public static boolean isProductEnv() {
        Env env = Env.getInstance();
        return Env.networkEnvType == eNetworkEnvType.PRD;
    }

    /**
     * BAOLEI and PRD both count as non-test here.
     */
    public static boolean isTestEnv() {
        return isFAT() || isUAT();
    }

    public static boolean isUAT() {
        Env env = Env.getInstance();
        return Env.networkEnvType == eNetworkEnvType.UAT;
    }

    /**
     * 保存网络环境
     *
     * @param env
     */
    public static void saveNetworkEnv(eNetworkEnvType env) {
        // Resolving first matters: otherwise the field could still hold its initial PRD, and
        // saving PRD would be skipped against an unresolved value.
        Env instance = getInstance();
        // No-op when the type is unchanged or NONE, so NONE is never persisted. commit writes
        // synchronously, and the constructor reads this key first on a later resolution.
        if (networkEnvType == env || env == eNetworkEnvType.NONE) {
            return;
        }
        networkEnvType = env;
        CorpContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit().
                putString("envType", env.getName()).commit();
    }

    /**
     * Stores the raw string without validation; in this code only isProEnv reads it.
     */
    public static void saveRecEnvType(String envType) {
        CorpContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE).edit().
                putString("recEnvType", envType).commit();
    }

    /**
     * The initial PRD is overwritten by the constructor on the first getInstance call.
     */
    private static eNetworkEnvType networkEnvType = eNetworkEnvType.PRD;
    private static Env g_env = null;

    public enum eNetworkEnvType {
        /**
         * NONE and PRD share code 3, so getCode alone cannot tell them apart. NONE marks "not
         * determined" during resolution.
         */
        NONE("Unknown", 3), FAT("FAT", 0), UAT("UAT", 2), PRD("PRD", 3), BAOLEI("BAOLEI", 1);

        private String name;
        private int code = 1;

        eNetworkEnvType(String name, int code) {
            this.name = name;
            this.code = code;
        }


        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

}
