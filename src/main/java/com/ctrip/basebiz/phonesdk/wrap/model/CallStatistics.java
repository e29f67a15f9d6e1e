/*
 * Plain mutable holder for end-of-call figures: duration, a code, sampling rate, and rx and tx
 * packages, bytes, speed, missed and lost. For the rx side it also holds min, max and average loss
 * period and jitter. Nothing is computed or checked here. Each field is stored exactly as its
 * setter receives it and starts at 0 or null.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

public class CallStatistics {
    /**
     * Stored as a long; its unit is whatever the caller of setDuration passes.
     */
    private long duration;
    /**
     * The only String among the figures, so toString wraps it in quotes.
     */
    private String code;
    /**
     * An int, while every other numeric field is a long or a float.
     */
    private int samplingRate;
    /**
     * rxPackages and txPackages are longs, while rxBytes and txBytes are floats; getters and
     * setters keep those types.
     */
    private long rxPackages;
    private float rxBytes;
    private float rxSpeed;
    /**
     * rxMissed is a long while txMissed is a float, so the two sides are set through setters with
     * different parameter types.
     */
    private long rxMissed;
    private float rxLost;
    /**
     * Loss period and jitter each have three values (min, max, average), and only for the rx side;
     * the tx block has no such breakdown.
     */
    private float rxMinLossPeriod;
    private float rxMaxLossPeriod;
    private float rxAvgLossPeriod;
    private float rxMinJitter;
    private float rxMaxJitter;
    private float rxAvgJitter;
    /**
     * The tx block mirrors the rx one for packages, bytes, speed, missed and lost.
     */
    private long txPackages;
    private float txBytes;
    private float txSpeed;
    private float txMissed;
    private float txLost;

    /**
     * Links the figures to a call, but toString leaves it out, so logged output does not show
     * which call the figures belong to.
     */
    private String callId;

    public String getCallId() {
        return callId;
    }

    public String getCode() {
        return code;
    }

    public long getDuration() {
        return duration;
    }

    public float getRxAvgJitter() {
        return rxAvgJitter;
    }

    public float getRxAvgLossPeriod() {
        return rxAvgLossPeriod;
    }

    public float getRxBytes() {
        return rxBytes;
    }

    public float getRxLost() {
        return rxLost;
    }

    public float getRxMaxJitter() {
        return rxMaxJitter;
    }

    public float getRxMaxLossPeriod() {
        return rxMaxLossPeriod;
    }

    public float getRxMinJitter() {
        return rxMinJitter;
    }

    public float getRxMinLossPeriod() {
        return rxMinLossPeriod;
    }

    public long getRxMissed() {
        return rxMissed;
    }

    public long getRxPackages() {
        return rxPackages;
    }

    public float getRxSpeed() {
        return rxSpeed;
    }

    public int getSamplingRate() {
        return samplingRate;
    }

    public float getTxBytes() {
        return txBytes;
    }

    public float getTxLost() {
        return txLost;
    }

    public float getTxMissed() {
        return txMissed;
    }

    public long getTxPackages() {
        return txPackages;
    }

    public float getTxSpeed() {
        return txSpeed;
    }

    /**
     * The only setter whose value does not appear in toString.
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRxAvgJitter(float rxAvgJitter) {
        this.rxAvgJitter = rxAvgJitter;
    }

    public void setRxAvgLossPeriod(float rxAvgLossPeriod) {
        this.rxAvgLossPeriod = rxAvgLossPeriod;
    }

    public void setRxBytes(float rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setRxLost(float rxLost) {
        this.rxLost = rxLost;
    }

    public void setRxMaxJitter(float rxMaxJitter) {
        this.rxMaxJitter = rxMaxJitter;
    }

    public void setRxMaxLossPeriod(float rxMaxLossPeriod) {
        this.rxMaxLossPeriod = rxMaxLossPeriod;
    }

    public void setRxMinJitter(float rxMinJitter) {
        this.rxMinJitter = rxMinJitter;
    }

    public void setRxMinLossPeriod(float rxMinLossPeriod) {
        this.rxMinLossPeriod = rxMinLossPeriod;
    }

    public void setRxMissed(long rxMissed) {
        this.rxMissed = rxMissed;
    }

    public void setRxPackages(long rxPackages) {
        this.rxPackages = rxPackages;
    }

    public void setRxSpeed(float rxSpeed) {
        this.rxSpeed = rxSpeed;
    }

    public void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    public void setTxBytes(float txBytes) {
        this.txBytes = txBytes;
    }

    public void setTxLost(float txLost) {
        this.txLost = txLost;
    }

    public void setTxMissed(float txMissed) {
        this.txMissed = txMissed;
    }

    public void setTxPackages(long txPackages) {
        this.txPackages = txPackages;
    }

    public void setTxSpeed(float txSpeed) {
        this.txSpeed = txSpeed;
    }

    /**
     * Prints every field except callId, in declaration order, with code quoted.
     */
    @Override
    public String toString() {
        return "CallStatistics{" +
                "duration=" + duration +
                ", code='" + code + '\'' +
                ", samplingRate=" + samplingRate +
                ", rxPackages=" + rxPackages +
                ", rxBytes=" + rxBytes +
                ", rxSpeed=" + rxSpeed +
                ", rxMissed=" + rxMissed +
                ", rxLost=" + rxLost +
                ", rxMinLossPeriod=" + rxMinLossPeriod +
                ", rxMaxLossPeriod=" + rxMaxLossPeriod +
                ", rxAvgLossPeriod=" + rxAvgLossPeriod +
                ", rxMinJitter=" + rxMinJitter +
                ", rxMaxJitter=" + rxMaxJitter +
                ", rxAvgJitter=" + rxAvgJitter +
                ", txPackages=" + txPackages +
                ", txBytes=" + txBytes +
                ", txSpeed=" + txSpeed +
                ", txMissed=" + txMissed +
                ", txLost=" + txLost +
                '}';
    }
}
