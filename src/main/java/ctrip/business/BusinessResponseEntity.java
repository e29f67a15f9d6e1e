package ctrip.business;

/**
 * The outcome of one SOTP request: the answer bean, or the error code and text.
 */
public class BusinessResponseEntity {
    private CtripBusinessBean responseBean;
    private int errorCode;
    private String errorInfo;

    public CtripBusinessBean getResponseBean() {
        return responseBean;
    }

    public void setResponseBean(CtripBusinessBean responseBean) {
        this.responseBean = responseBean;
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
}
