package com.ctrip.ct.model.event;

/**
 * The result of loading a web page, for the home tab that shows that url.
 */
public class NotifyLoadResultEvent {

    public boolean isSuccess;
    public String url;

    public NotifyLoadResultEvent(boolean isSuccess, String url) {
        this.isSuccess = isSuccess;
        this.url = url;
    }
}
