/*
 * Describes one platform offered for sharing, with its name, logo link and share API, and
 * translates its numeric platform code into a ShareType value when it is read.
 */
package com.ctrip.ct.model.share;

import com.ctrip.ct.share.ShareType;

public class SharePlatformInfo {

    private int platform;
    private String platformName;
    private String logoUrl;
    private String shareApi;

    /**
     * Codes 0 to 7 become the values of WeixinFriend, SinaWeibo, WeixinCircle, QQ, SMS, Copy,
     * Email and WXWork, in that order; any other code is returned as is. The converted value is
     * written back into platform, replacing the code stored by setPlatform.
     */
    private int convertPlatform() {
        switch (platform){
            case 0:
                platform = ShareType.ShareTypeWeixinFriend.getValue();
                break;
            case 1:
                platform = ShareType.ShareTypeSinaWeibo.getValue();
                break;
            case 2:
                platform = ShareType.ShareTypeWeixinCircle.getValue();
                break;
            case 3:
                platform = ShareType.ShareTypeQQ.getValue();
                break;
            case 4:
                platform = ShareType.ShareTypeSMS.getValue();
                break;
            case 5:
                platform = ShareType.ShareTypeCopy.getValue();
                break;
            case 6:
                platform = ShareType.ShareTypeEmail.getValue();
                break;
            case 7:
                platform = ShareType.ShareTypeWXWork.getValue();
                break;
        }
        return platform;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Runs the conversion on every call rather than returning the stored field directly.
     */
    public int getPlatform() {
        return convertPlatform();
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getShareApi() {
        return shareApi;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setShareApi(String shareApi) {
        this.shareApi = shareApi;
    }
}
