package com.ctrip.basebiz.phonesdk.wrap.model;

/**
 * One background re-registration attempt: its number, whether the app was in front, and when (s).
 */
public class KeepAliveContact {

    private long count;
    private boolean frond;
    private long timeSec;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setFrond(boolean frond) {
        this.frond = frond;
    }

    public long getTimeSec() {
        return timeSec;
    }

    public void setTimeSec(long timeSec) {
        this.timeSec = timeSec;
    }
}
