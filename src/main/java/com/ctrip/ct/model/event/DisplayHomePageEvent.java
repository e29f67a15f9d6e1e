package com.ctrip.ct.model.event;

/**
 * Shows (or hides) the home tab whose url is given, at a tab position.
 */
public class DisplayHomePageEvent {

    public boolean isDisplay;
    public String url;
    public int position;

    public DisplayHomePageEvent(boolean isDisplay, String url, int position) {
        this.isDisplay = isDisplay;
        this.url = url;
        this.position = position;
    }
}
