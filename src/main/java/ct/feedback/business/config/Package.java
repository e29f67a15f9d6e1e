/*
 * Identifies what kind of build the installed app is and reads build and version details from the
 * package manager. A lazily created singleton classifies the build once into a static type, using
 * the CTRIP_BUILD_TIMESTAMP metadata and a ROBOLECTRIC environment variable. The is*Package checks
 * compare against that type, and changePackageTypeToAutomation can override it afterwards. The
 * build time is cached after its first non-empty read, and the build ID is derived from it.
 */
package ct.feedback.business.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

import ctrip.foundation.util.StringUtil;

public class Package {
    private static final String BUILD_TIMESTAMP = "CTRIP_BUILD_TIMESTAMP";
    private static final String TAG_TEST_TYPE = "TEST";
    private static final String TAG_SIT_TYPE = "BUILD";
    public static boolean isPreInstallPackage = false;
    private static String appVersion;
    private static String pkgBuildTime = "";
    private static String pkgBuildID = "";

    private static Package g_package = null;

    private static ePackageBuildType packageBuildType = ePackageBuildType.NONE;

    /**
     * The classification runs here, once per process, because the singleton is created only once.
     */
    private Package() {
        packageBuildType = getPackageBuildType();
    }

    /**
     * Synchronized so that concurrent first callers create one instance and classify the build
     * only once.
     */
    private static synchronized Package getInstance() {
        if (g_package == null) {
            g_package = new Package();
        }

        return g_package;
    }

    /**
     * BUILD is checked before TEST, so a timestamp containing both gives MCD. Without either tag
     * the result is DEV, unless ROBOLECTRIC is TRUE in any case, which gives UNITTEST. NONE is
     * never returned.
     */
    private static ePackageBuildType getPackageBuildType() {
        String buildTime = getPackageBuildTime();
        ePackageBuildType type = ePackageBuildType.DEV;
        if (StringUtil.isNotEmpty(buildTime) && buildTime.contains(TAG_SIT_TYPE)) {
            type = ePackageBuildType.MCD;
        } else if (StringUtil.isNotEmpty(buildTime) && buildTime.contains(TAG_TEST_TYPE)) {
            type = ePackageBuildType.DEV;
        } else if (System.getenv("ROBOLECTRIC") != null && System.getenv("ROBOLECTRIC").equalsIgnoreCase("TRUE")) {
            type = ePackageBuildType.UNITTEST;
        }
        return type;
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public static String getAppVersion() {
        // Stays null until setAppVersion is called; nothing here derives it from the package.
        return appVersion;
    }

    /**
     * Cached after the first non-empty result. A build time of "123BUILD" becomes "123", and a
     * time without the tag is used unchanged.
     */
    public static String getPackageBuildID() {
        if (StringUtil.emptyOrNull(pkgBuildID)) {
            String buildTime = getPackageBuildTime();
            if (!StringUtil.emptyOrNull(buildTime)) {
                pkgBuildID = buildTime.replace(TAG_SIT_TYPE, "");
            }
        }
        return pkgBuildID;
    }

    /**
     * Only a non-empty value stays cached. If the metadata key is missing or the lookup fails, the
     * empty or null result makes the next call query the package manager again.
     */
    public static String getPackageBuildTime() {
        if (StringUtil.emptyOrNull(pkgBuildTime)) {
            String prekey = BUILD_TIMESTAMP;
            String prefix = "";
            Context context = CorpContextHolder.getContext();
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                prefix = appInfo.metaData.getString(prekey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pkgBuildTime = prefix;
        }
        return pkgBuildTime;
    }

    public static boolean isAutomationPackage() {
        Package pack = Package.getInstance();
        return packageBuildType == ePackageBuildType.AUTOMATION;
    }

    /**
     * getInstance runs first so the constructor's classification cannot later overwrite
     * AUTOMATION, which getPackageBuildType never produces itself.
     */
    public static synchronized void changePackageTypeToAutomation() {
        Package pkg = Package.getInstance();
        packageBuildType = ePackageBuildType.AUTOMATION;
    }

    public static boolean isDEVPackage() {
        Package pack = Package.getInstance();
        return packageBuildType == ePackageBuildType.DEV;
    }

    public static boolean isMCDPackage() {
        Package pack = Package.getInstance();
        return packageBuildType == ePackageBuildType.MCD;
    }

    /**
     * 判断当前包是否为debug包
     *
     * @return
     */
    public static boolean isPackageDebugable() {
        // Tests the FLAG_DEBUGGABLE bit of the app's flags. Any exception, such as an unavailable
        // context, yields false.
        try {
            Context context = CorpContextHolder.getContext();
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isUnitTestPackage() {
        Package pack = Package.getInstance();
        return packageBuildType == ePackageBuildType.UNITTEST;
    }

    /**
     * 获取包内显示的版本
     *
     * @return
     */
    public static String appDislayVersion(Context context) {
        // Returns "" for a null context or an unknown package name.
        String packageName = "";
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                String version = pi.versionName;
                //去除后缀
                if (pi.versionName.endsWith("ctch1")) {
                    version = pi.versionName.replace("ctch1", "");
                }
                packageName = version;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }

    public static void setAppVersion(String v) {
        appVersion = v;
    }

    /**
     * NONE is only the initial value before the constructor runs.
     */
    public enum ePackageBuildType {
        NONE, MCD, DEV, AUTOMATION, UNITTEST
    }

}
