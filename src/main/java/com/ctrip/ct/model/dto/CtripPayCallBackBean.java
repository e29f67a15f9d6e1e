package com.ctrip.ct.model.dto;

/**
 * The pay result payNative reads back: the result status and the merchant's success URL.
 */
public class CtripPayCallBackBean {
    private int resultStatus;
    private String sback;

    public int getResultStatus() {
        return resultStatus;
    }

    public String getSback() {
        return sback;
    }
}
