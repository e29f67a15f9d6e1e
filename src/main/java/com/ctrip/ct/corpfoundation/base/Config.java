package com.ctrip.ct.corpfoundation.base;

import java.util.ArrayList;

/**
 * App-wide run-time settings: screen and web view size, bridge core settings, language and the home
 * tab list.
 */
public class Config {

    /** Platform number the Leoma bridge reports to pages (2: Android). */
    public static int Platform = 2;
    /** Async and Sync bridge modes, as the version response's CoreConfig sets them. */
    public static int Async = 1;
    public static int Sync = 1;
    public static boolean Animated = true;

    public static int ScreenWidth = 0;
    public static int ScreenHeight = 0;
    public static int webViewWidth = 0;
    public static int webViewHeight = 0;

    /** "chs", "cht" or an ISO language code. */
    public static String CURRENT_LANGUAGE = "chs";
    public static boolean NATIVELOGIN = true;
    public static String PUSH_CHANNEL = "corp_push_channel";

    public static ArrayList<String> navigationList = new ArrayList<>();
}
