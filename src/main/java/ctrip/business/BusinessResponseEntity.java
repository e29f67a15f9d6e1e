/*
 * Holds one request's result, filled by setters and read through getters. Nothing in it checks
 * that the fields agree with each other.
 */
package ctrip.business;

import ctrip.business.comm.TaskFailEnum;

/**
 * The outcome of one SOTP request: state "0" success, "1" error (with code and text), "2"
 * cancelled or taken over; the parsed response bean on success.
 */
public class BusinessResponseEntity {
    private CtripBusinessBean responseBean;
    /**
     * Empty until set, so a fresh entity matches none of the states "0", "1" or "2".
     */
    private String responseState = "";
    /**
     * 0 until an error is recorded.
     */
    private int errorCode;
    private String errorInfo = "";
    private String traceId = "";
    /**
     * NO_FAIL until a failure is recorded.
     */
    private TaskFailEnum failType = TaskFailEnum.NO_FAIL;
    /**
     * Public and null until assigned. ErrorCodeFromServerEnum.getEnumByValue maps an unlisted
     * server code to Unknown.
     */
    public ErrorCodeFromServerEnum errorCodeFromServer;

    public static BusinessResponseEntity getInstance() {
        return new BusinessResponseEntity();
    }

    public CtripBusinessBean getResponseBean() {
        return responseBean;
    }

    public void setResponseBean(CtripBusinessBean responseBean) {
        this.responseBean = responseBean;
    }

    public String getResponseState() {
        return responseState;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public TaskFailEnum getFailType() {
        return failType;
    }

    public void setFailType(TaskFailEnum failType) {
        this.failType = failType;
    }
}
