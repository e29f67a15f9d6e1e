package ctrip.business;

/**
 * Base of the request and response beans sent over SOTP. A request names the service it goes to.
 */
public class CtripBusinessBean extends ViewModel {
    protected String serviceCode = "";
    private String realServiceCode = "";
    private String jsonBody;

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

    /** In JSON encoding, the bean's JSON text. */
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
