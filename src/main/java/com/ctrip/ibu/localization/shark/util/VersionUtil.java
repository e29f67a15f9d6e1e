/*
 * Turns "major.minor.build" into one comparable number, major*100 + minor + build/1000. The result
 * is cached in a static field, so later calls return the first result whatever they pass.
 */
package com.ctrip.ibu.localization.shark.util;

import java.util.Locale;

public class VersionUtil {

    private static double versionCode = 0;

    public static String versionCodeString(String versionName) {
        double code = versionCode(versionName);
        return String.format(Locale.CHINA, "%.3f", code);
    }

    /**
     * @param versionName 传入版本名称，主版本号.次版本号.编译号
     * @return 返回一个换算过的版本号
     */
    public static double versionCode(String versionName) {
        if (versionCode <= 0) {
            String[] version = versionName.split("\\.");
            double bigVersion = Double.valueOf(version[0]);
            double minVersion = Double.valueOf(version[1]);
            double buildVersion = Double.valueOf(version[2]);
            // "8.12.3" gives 800 + 12 + 0.003 = 812.003; a result of 0 is not kept, so it is
            // recomputed on the next call.
            double thisVersion = bigVersion * 100 + minVersion + (buildVersion / 1000);
            versionCode = thisVersion;
        }
        return versionCode;
    }
}
