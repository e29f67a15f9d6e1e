/*
 * Mutable holder for the handler name, interaction code and converted data passed from processData
 * to callNativeMethod; unset fields are null, and interAction is 0.
 */
package com.ctrip.ct.model.crn;

public class RNInterActionBean {
    private int interAction;
    private String handler;
    private Object data;

    public Object getData() {
        return data;
    }

    public String getHandler() {
        return handler;
    }

    public int getInterAction() {
        return interAction;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setInterAction(int interAction) {
        this.interAction = interAction;
    }
}
