package com.ctrip.ct.model.event;

/**
 * Names the home tab (by its url) whose red dot changes.
 */
public class RemoveRedDotEvent {

    public String url;

    public RemoveRedDotEvent(String url) {
        this.url = url;
    }
}
