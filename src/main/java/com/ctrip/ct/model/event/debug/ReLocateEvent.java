package com.ctrip.ct.model.event.debug;

/**
 * Asks the location handlers to locate again (or just to stop waiting).
 */
public class ReLocateEvent {

    public boolean needReLocate;

    public ReLocateEvent(boolean needReLocate) {
        this.needReLocate = needReLocate;
    }
}
