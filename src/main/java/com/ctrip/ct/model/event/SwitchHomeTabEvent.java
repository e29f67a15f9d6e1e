package com.ctrip.ct.model.event;

/**
 * Selects the home tab at targetIndex.
 */
public class SwitchHomeTabEvent {

    public int targetIndex;

    public SwitchHomeTabEvent(int targetIndex) {
        this.targetIndex = targetIndex;
    }
}
