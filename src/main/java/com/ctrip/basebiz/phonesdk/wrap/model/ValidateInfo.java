/*
 * Carries three strings set separately: an app id, a secret key and cipher text. Nothing here
 * checks or derives them, and each stays null until its setter is called.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

public class ValidateInfo {
    private String appId;
    private String secretKey;
    private String cipherTxt;

    public String getAppId() {
        return appId;
    }

    public String getCipherTxt() {
        return cipherTxt;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCipherTxt(String cipherTxt) {
        this.cipherTxt = cipherTxt;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
