package com.ctrip.basebiz.phonesdk.wrap.http;

/**
 * Outcome of one HttpRequest: the HTTP status (-1 when the request failed), the body, and the
 * exception of a failed request.
 */
public class HttpResponse {

    private int status;
    private String resultBody;
    private Exception exception;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResultBody() {
        return resultBody;
    }

    public void setResultBody(String resultBody) {
        this.resultBody = resultBody;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
