package com.ctrip.ct.model.event;

/**
 * Posted when the version response has been processed.
 */
public class ProcessAppVersionResultEvent {

    public boolean isSuccess;

    public ProcessAppVersionResultEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
