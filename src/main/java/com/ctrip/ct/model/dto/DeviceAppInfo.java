/*
 * Carries four strings about the running app and device: package identifier, client version, OS
 * version and platform. The field names contain underscores, so the accessors are named
 * getApp_identifier and so on. Values start null and are stored without any format check.
 */
package com.ctrip.ct.model.dto;

/**
 * @description：app信息类
 */

public class DeviceAppInfo {
    private String app_identifier;  //应用包名
    private String app_version;  //客户端版本号
    private String os_version;  //系统版本号
    private String platform;  //平台号

    public String getApp_identifier() {
        return app_identifier;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
