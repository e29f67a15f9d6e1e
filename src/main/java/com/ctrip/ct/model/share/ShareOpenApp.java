/*
 * Plain holder for sharing to a single platform, with title, link, image, text and mask method;
 * getShareType turns the numeric platform code into a ShareType.
 */
package com.ctrip.ct.model.share;

import com.ctrip.ct.share.ShareType;

public class ShareOpenApp {

    /**
     * Raw numeric code as set; it is stored without checking and only read back by getPlatform and
     * getShareType.
     */
    private int platform;
    private String platformName;
    private String shareTitle;
    private String shareUrl;
    private String shareImg;
    private String shareInfo;
    private String maskMethod;

    public String getMaskMethod() {
        return maskMethod;
    }

    public int getPlatform() {
        return platform;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * Maps 0 to WeixinFriend, 1 to SinaWeibo, 2 to WeixinCircle, 3 to QQ, 5 to Copy and 6 to
     * WXWork. Codes 4 and 7, and every other code, fall back to WeixinFriend; for example,
     * platform 9 yields ShareTypeWeixinFriend. This numbering differs from SharePlatformInfo,
     * where 6 means Email and 7 means WXWork.
     */
    public ShareType getShareType() {
        ShareType shareType = ShareType.ShareTypeWeixinFriend;
        switch (platform) {
            case 0:
                shareType = ShareType.ShareTypeWeixinFriend;
                break;
            case 1:
                shareType = ShareType.ShareTypeSinaWeibo;
                break;
            case 2:
                shareType = ShareType.ShareTypeWeixinCircle;
                break;
            case 3:
                shareType = ShareType.ShareTypeQQ;
                break;
            case 5:
                shareType = ShareType.ShareTypeCopy;
                break;
            case 6:
                shareType = ShareType.ShareTypeWXWork;
                break;
            default:
                break;
        }
        return shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setMaskMethod(String maskMethod) {
        this.maskMethod = maskMethod;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
