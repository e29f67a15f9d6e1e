package com.ctrip.ct.leoma.model;

/**
 * The status of a bridge reply: a ResponseStatusCode value.
 */
public class Status {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
