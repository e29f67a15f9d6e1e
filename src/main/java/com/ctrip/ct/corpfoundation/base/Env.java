package com.ctrip.ct.corpfoundation.base;

/**
 * Run-time switches of the app: debug mode and the lowest android.util.Log priority CorpLog writes.
 */
public class Env {

    public static boolean isDebug = false;

    /** android.util.Log priority: 2 VERBOSE .. 6 ERROR. */
    public static int LOG_LEVEL = 2;
}
