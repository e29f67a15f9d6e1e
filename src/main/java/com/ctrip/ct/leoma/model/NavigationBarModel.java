/*
 * Holds the navigation-bar settings of one frame, as stored in InitFrame.bar. These are the left
 * text, title, pre-title, an array of right-side NavigationBarItem buttons, an integer style and a
 * flag to hide the left side. It is a plain holder with no checks or derived values.
 */
package com.ctrip.ct.leoma.model;

import java.io.Serializable;

/**
 * 导航栏配置：左侧、标题、副标题、右侧按钮、样式以及是否隐藏左侧
 */
public class NavigationBarModel implements Serializable {
    private String left;
    private String title;
    private String preTitle;
    private NavigationBarItem[] right;

    private int style;
    private boolean hideLeft;

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible edits.
     * Changing it makes such data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 3823834977877944683L;

    public String getLeft() {
        return left;
    }

    public String getPreTitle() {
        return preTitle;
    }

    public NavigationBarItem[] getRight() {
        return right;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHideLeft() {
        return hideLeft;
    }

    public void setHideLeft(boolean hideLeft) {
        this.hideLeft = hideLeft;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setPreTitle(String preTitle) {
        this.preTitle = preTitle;
    }

    public void setRight(NavigationBarItem[] right) {
        this.right = right;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
