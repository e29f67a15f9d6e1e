/*
 * Plain holder for one share request: the image, link, title and text to share, a mask method, a
 * message for when the target app is missing, a show flag, a hide status and the list of platforms
 * to offer.
 */
package com.ctrip.ct.model.share;

import java.util.ArrayList;

public class ShareObject {

    /**
     * Defaults to 100 instead of 0 until setHideStatus changes it; the other fields start as null
     * or false.
     */
    private int hideStatus = 100;
    private String shareImg;
    private String shareUrl;
    private String shareTitle;
    private String shareInfo;
    private String maskMethod;
    private String appNotInstalled;
    private boolean show;
    private ArrayList<SharePlatformInfo> platforms;

    public String getAppNotInstalled() {
        return appNotInstalled;
    }

    public int getHideStatus() {
        return hideStatus;
    }

    public String getMaskMethod() {
        return maskMethod;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here; it
     * is null until setPlatforms runs.
     */
    public ArrayList<SharePlatformInfo> getPlatforms() {
        return platforms;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isShow() {
        return show;
    }

    public void setAppNotInstalled(String appNotInstalled) {
        this.appNotInstalled = appNotInstalled;
    }

    public void setHideStatus(int hideStatus) {
        this.hideStatus = hideStatus;
    }

    public void setMaskMethod(String maskMethod) {
        this.maskMethod = maskMethod;
    }

    public void setPlatforms(ArrayList<SharePlatformInfo> platforms) {
        this.platforms = platforms;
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

    public void setShow(boolean show) {
        this.show = show;
    }
}
