/*
 * Holds everything about one request: the bean, the transport flags and the response class.
 * setRequestBean, setServiceCode and setJsonBody all write through to the bean. The last two
 * create a plain CtripBusinessBean when none is set, so a later setRequestBean replaces that bean.
 * Defaults are read once at construction: a fresh random token, no encoding, retry on, and the
 * read timeout configured at that moment.
 */
package ctrip.business;

import ctrip.business.comm.CommConfig;
import ctrip.business.util.CommEncodingType;

/**
 * One SOTP request: the bean to send, how to encode it, and how to send it (short or pooled
 * connection, retry, timeout). The token ties it to a caller's thread state for cancelling.
 */
public class BusinessRequestEntity {
    private CtripBusinessBean requestBean;
    /**
     * A random UUID is made for each entity, so each starts with its own token unless setToken
     * replaces it.
     */
    private String token = java.util.UUID.randomUUID().toString();
    private String traceID = "";
    /**
     * None unless set. The format flags below are kept separately, and nothing here checks them
     * against this value.
     */
    private CommEncodingType commEncodingType = CommEncodingType.None;
    private boolean UTF8Encoded;
    private boolean jsonFormat;
    private boolean protocolBuffer;
    private boolean shortConn;
    /**
     * Retry is on unless setNeedRetry(false) turns it off.
     */
    private boolean needRetry = true;
    private boolean supportExtention;
    private boolean marketTrack;
    private boolean needEncrypted;
    private Class<?> responseClass;
    /**
     * Read from CommConfig when the entity is made, so a later change to that config does not
     * reach entities already built.
     */
    private int timeoutInterval = CommConfig.getReadTimeoutInterval();

    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    /** The real service code defaults to the bean's own service code. */
    public void setRequestBean(CtripBusinessBean requestBean) {
        this.requestBean = requestBean;
        // Only a null or empty real code is replaced. A bean with service code "A" and real code
        // "" ends up with real code "A", while a real code "B" stays "B".
        if (requestBean != null && (requestBean.getRealServiceCode() == null || requestBean.getRealServiceCode().length() == 0)) {
            requestBean.setRealServiceCode(requestBean.getServiceCode());
        }
    }

    /** The service code of the bean to send; setting it on an empty entity makes a plain bean. */
    public String getServiceCode() {
        return requestBean == null ? null : requestBean.getServiceCode();
    }

    public void setServiceCode(String serviceCode) {
        // Creates a plain bean when none exists, then sets both codes to the same value,
        // overwriting any earlier real code.
        if (requestBean == null) requestBean = new CtripBusinessBean();
        requestBean.setServiceCode(serviceCode);
        requestBean.setRealServiceCode(serviceCode);
    }

    /** The JSON text sent in a JSON encoding. */
    public String getJsonBody() {
        return requestBean == null ? null : requestBean.getJsonBody();
    }

    public void setJsonBody(String jsonBody) {
        // Creates a bean the same way as setServiceCode. A bean made here keeps empty service
        // codes until they are set.
        if (requestBean == null) requestBean = new CtripBusinessBean();
        requestBean.setJsonBody(jsonBody);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public CommEncodingType getCommEncodingType() {
        return commEncodingType;
    }

    public void setCommEncodingType(CommEncodingType commEncodingType) {
        this.commEncodingType = commEncodingType;
    }

    public boolean isUTF8Encoded() {
        return UTF8Encoded;
    }

    public void setUTF8Encoded(boolean UTF8Encoded) {
        this.UTF8Encoded = UTF8Encoded;
    }

    public boolean isJsonFormatEncode() {
        return jsonFormat;
    }

    public void setJsonFormat(boolean jsonFormat) {
        this.jsonFormat = jsonFormat;
    }

    public boolean isProtocolBuffer() {
        return protocolBuffer;
    }

    public void setProtocolBuffer(boolean protocolBuffer) {
        this.protocolBuffer = protocolBuffer;
    }

    public boolean isShortConn() {
        return shortConn;
    }

    public void setShortConn(boolean shortConn) {
        this.shortConn = shortConn;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isSupportExtention() {
        return supportExtention;
    }

    public void setSupportExtention(boolean supportExtention) {
        this.supportExtention = supportExtention;
    }

    public boolean isMarketTrack() {
        return marketTrack;
    }

    public void setMarketTrack(boolean marketTrack) {
        this.marketTrack = marketTrack;
    }

    public boolean isNeedEncrypted() {
        return needEncrypted;
    }

    public void setNeedEncrypted(boolean needEncrypted) {
        this.needEncrypted = needEncrypted;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    /**
     * Stored as given, with no range check, so zero or negative values pass through unchanged.
     */
    public void setTimeoutInterval(int timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    /** The bean class the response is read into. */
    public Class<?> getResponseClass() {
        return responseClass;
    }

    /**
     * May stay null, and nothing here checks it against the request bean's type.
     */
    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }
}
