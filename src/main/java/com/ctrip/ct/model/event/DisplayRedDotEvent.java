package com.ctrip.ct.model.event;

/**
 * Names the home tab (by its url) whose red dot changes.
 */
public class DisplayRedDotEvent {

    public String url;

    public DisplayRedDotEvent(String url) {
        this.url = url;
    }
}
