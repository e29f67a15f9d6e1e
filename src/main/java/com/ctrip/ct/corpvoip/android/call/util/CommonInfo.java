/*
 * Default connection settings and the preference keys used to override them. getAccountName reads
 * the saved user name from SharedPreferencesUtil and falls back to ACCOUNT_USERNAME when nothing
 * is saved under KEY_USERNAME.
 */
package com.ctrip.ct.corpvoip.android.call.util;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;

public class CommonInfo {

    public static final String ACCOUNT_USERNAME = "111111111200000";

    public static final String PASSWORD = "<PASSWORD>";

    public static final String DOMAIN = "test.voip.corp.example";

    public static final String KEY_USERNAME = "USERNAME";

    public static final String KEY_PASSWORD = "PASSWORD";

    public static final String KEY_DOMAIN = "DOMAIN";

    public static final String PROXY = "203.0.113.10:15076";

    public static final String KEY_PROXY = "PROXY";

    public static String getAccountName(){
        return String.valueOf(SharedPreferencesUtil.get(CorpContextHolder.getContext(), CommonInfo.KEY_USERNAME, CommonInfo.ACCOUNT_USERNAME));
    }

}
