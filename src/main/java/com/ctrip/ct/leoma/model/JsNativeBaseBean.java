package com.ctrip.ct.leoma.model;

/**
 * A bridge reply as the page reads it: {"status":{"code":0},"data":...}.
 */
public class JsNativeBaseBean {

    private Status status;
    private Object data;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
