/*
 * Holds one push registration: an identifier, a platform and the push token, using plain getters
 * and setters.
 */
package com.ctrip.ct.model.dto;

public class PushToken {
    private String identifier;
    private String platform;
    private String push_token;

    public String getIdentifier() {
        return identifier;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }
}
