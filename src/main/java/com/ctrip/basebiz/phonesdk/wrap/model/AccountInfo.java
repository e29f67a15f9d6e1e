/*
 * Holds an account name, password and optional display name. The three-argument constructor
 * normalises the display name to at most 20 characters, and getDisplayName returns "" whenever
 * none was given.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

import android.text.TextUtils;

public class AccountInfo {
    private String accountName;
    private String password;
    private String displayName;

    public AccountInfo(String accountName, String password){
        this.accountName = accountName;
        this.password = password;
    }

    /**
     * A null or empty name becomes "". A 25-character name keeps only its first 20 characters.
     */
    public AccountInfo(String accountName, String password, String displayName){
        this.accountName = accountName;
        this.password = password;
        if(TextUtils.isEmpty(displayName)){
            this.displayName = "";
        } else if (displayName.length() > 20){
            this.displayName = displayName.substring(0, 20);
        } else {
            this.displayName = displayName;
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDisplayName() {
        // The two-argument constructor leaves displayName null, and this check turns that into "".
        return TextUtils.isEmpty(displayName) ? "" : displayName;
    }

    public String getPassword() {
        return password;
    }
}
