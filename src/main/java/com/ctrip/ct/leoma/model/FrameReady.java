package com.ctrip.ct.leoma.model;

/**
 * Data of AppNavigator.frame_ready: the delay (ms) before the ready frame is shown; 0 takes the
 * navigator's default.
 */
public class FrameReady {

    private int delay;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
