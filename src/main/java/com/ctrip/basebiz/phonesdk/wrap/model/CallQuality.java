/*
 * Plain mutable holder for one call's rx figures, a tx speed and the call id. Every field starts
 * at 0 or null and changes only through its setter, with no conversion or checking.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

public class CallQuality {
    /**
     * All rx fields are floats except rxMissed, which is a long; the matching getter and setter
     * use the same type.
     */
    private float rxSpeed;
    private long rxMissed;
    private float rxLost;
    private float rxAvgLossPeriod;
    private float rxAvgJitter;
    /**
     * The only tx value kept here, unlike CallStatistics, which has a full tx block.
     */
    private float txSpeed;
    /**
     * Ties these figures to a call. toString quotes it, so an empty id shows as '' and a missing
     * one as 'null'.
     */
    private String callId;

    public String getCallId() {
        return callId;
    }

    public float getRxAvgJitter() {
        return rxAvgJitter;
    }

    public float getRxAvgLossPeriod() {
        return rxAvgLossPeriod;
    }

    public float getRxLost() {
        return rxLost;
    }

    public long getRxMissed() {
        return rxMissed;
    }

    public float getRxSpeed() {
        return rxSpeed;
    }

    public float getTxSpeed() {
        return txSpeed;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setRxAvgJitter(float rxAvgJitter) {
        this.rxAvgJitter = rxAvgJitter;
    }

    public void setRxAvgLossPeriod(float rxAvgLossPeriod) {
        this.rxAvgLossPeriod = rxAvgLossPeriod;
    }

    public void setRxLost(float rxLost) {
        this.rxLost = rxLost;
    }

    public void setRxMissed(long rxMissed) {
        this.rxMissed = rxMissed;
    }

    public void setRxSpeed(float rxSpeed) {
        this.rxSpeed = rxSpeed;
    }

    public void setTxSpeed(float txSpeed) {
        this.txSpeed = txSpeed;
    }

    /**
     * Lists every field on one line, including callId, so it can be logged directly.
     */
    @Override
    public String toString() {
        return "CallQuality{" +
                "rxSpeed=" + rxSpeed +
                ", rxMissed=" + rxMissed +
                ", rxLost=" + rxLost +
                ", rxAvgLossPeriod=" + rxAvgLossPeriod +
                ", rxAvgJitter=" + rxAvgJitter +
                ", txSpeed=" + txSpeed +
                ", callId='" + callId + '\'' +
                '}';
    }
}
