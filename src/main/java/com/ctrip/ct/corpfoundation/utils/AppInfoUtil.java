/*
 * Reads the app's channel from manifest meta-data through the shared application context. Reads
 * its version name from the package info of a given context. Both fall back to a default instead
 * of throwing.
 */
package com.ctrip.ct.corpfoundation.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

/**
 * The app's market channel (manifest meta-data "CHANNEL") and version name.
 */
public class AppInfoUtil {

    public static final String DEFAULT_CHANNEL = "corp";

    public static String getMarketChannel() {
        try {
            Context context = CorpContextHolder.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("CHANNEL") != null) {
                // String.valueOf lets a numeric meta-data value come back as text, e.g. 100 as
                // "100".
                return String.valueOf(metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            // no meta-data
        }
        // Reached when there is no meta-data or no CHANNEL key, or when any lookup throws.
        return DEFAULT_CHANNEL;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
