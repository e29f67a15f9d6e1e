package com.ctrip.ct.model.dto;

/**
 * What the H5 page hands to payNative: the user id and the order JSON for CtripPayTask.
 */
public class CtripPayBean {
    private String userid;
    private String payJson;

    public String getUserid() {
        return userid;
    }

    public String getPayJson() {
        return payJson;
    }
}
