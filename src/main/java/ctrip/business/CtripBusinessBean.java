package ctrip.business;

/**
 * Base of the request and response beans sent over SOTP. A request names the service it goes to.
 */
public class CtripBusinessBean extends ViewModel {
    protected String serviceCode = "";
    private String realServiceCode = "";

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /** The service that really handles a request sent through a mapping service code. */
    public String getRealServiceCode() {
        return realServiceCode;
    }

    public void setRealServiceCode(String realServiceCode) {
        this.realServiceCode = realServiceCode;
    }

    private String charsetName = "";
    private String jsonBody = "";

    /** The charset an answer's text was read in. */
    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /** The body as JSON text, for beans sent or read in a JSON encoding. */
    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public CtripBusinessBean clone() {
        return (CtripBusinessBean) super.clone();
    }
}
