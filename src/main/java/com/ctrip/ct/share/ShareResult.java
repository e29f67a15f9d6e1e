/*
 * Four share outcomes, each holding a fixed integer code from 1 to 4 that getValue returns.
 */
package com.ctrip.ct.share;

/**
 * The outcome reported to a ShareManager.CTShareResultListener.
 */
public enum ShareResult {
    CTShareResultSuccess(1),
    CTShareResultFail(2),
    CTShareResultCancel(3),
    CTShareResultNone(4);

    private final int value;

    ShareResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
