/*
 * Carries the code, reason message and protocol of an answer's status, fixed at construction;
 * HttpResponse.getCode reads the code from here.
 */
package ctrip.business.filedownloader.http;

/** The status of an answer: code, message and protocol. */
public class StatusLine {
    private final int code;
    private final String message;
    private final String protocol;

    public StatusLine(int code, String message, String protocol) {
        this.code = code;
        this.message = message;
        this.protocol = protocol;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getProtocol() {
        return protocol;
    }
}
