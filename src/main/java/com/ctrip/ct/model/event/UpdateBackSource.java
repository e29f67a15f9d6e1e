package com.ctrip.ct.model.event;

/**
 * Tells BusinessActivity whether Back should return to the map page.
 */
public class UpdateBackSource {

    public boolean backToMap;

    public UpdateBackSource(boolean backToMap) {
        this.backToMap = backToMap;
    }
}
