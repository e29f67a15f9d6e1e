package ctrip.business;

/**
 * The body of a SOTP request or answer: the service it belongs to and, in JSON encoding, its JSON text.
 */
public class CtripBusinessBean {
    private String realServiceCode;
    private String jsonBody;

    public String getRealServiceCode() {
        return realServiceCode;
    }

    public void setRealServiceCode(String realServiceCode) {
        this.realServiceCode = realServiceCode;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }
}
