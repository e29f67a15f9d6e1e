/*
 * Carries a request to show or hide the GIF loading indicator after a delay, and whether going
 * back stays allowed (couldBack defaults to true).
 */
package com.ctrip.ct.model.event;

/**
 * gif动画进度条是否显示事件
 */
public class UpdateGifLoadingView {

    public boolean display;
    public long    delay;
    public boolean couldBack = true;

    public UpdateGifLoadingView(boolean isDisplay, long delay) {
        this.display = isDisplay;
        this.delay = delay;
    }

    public UpdateGifLoadingView(boolean display, long delay, boolean couldBack) {
        this.display = display;
        this.delay = delay;
        this.couldBack = couldBack;
    }

}
