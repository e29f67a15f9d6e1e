/*
 * Immutable holder of four jitter buffer sizes, set once in the constructor and only read
 * afterwards. Nothing here checks their range or that init, max and the pre-values are in any
 * order relative to each other.
 */
package com.ctrip.basebiz.phonesdk.wrap.model;

/**
 * Jitter buffer sizes (in frames) the app may hand to login through ConfigInfo.
 */
public class JitterBufferConfig {

    private final int initValue;
    private final int maxValue;
    private final int maxPreValue;
    private final int minPreValue;

    public JitterBufferConfig(int initValue, int maxValue, int maxPreValue, int minPreValue) {
        this.initValue = initValue;
        this.maxValue = maxValue;
        this.maxPreValue = maxPreValue;
        this.minPreValue = minPreValue;
    }

    public int getInitValue() {
        return initValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMaxPreValue() {
        return maxPreValue;
    }

    public int getMinPreValue() {
        return minPreValue;
    }
}
