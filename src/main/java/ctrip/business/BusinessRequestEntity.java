package ctrip.business;

import java.util.UUID;

import ctrip.business.util.CommEncodingType;

/**
 * One SOTP request: the service code, the JSON body and the sending options. Its token names the
 * request's thread.
 */
public class BusinessRequestEntity {
    private final String token = UUID.randomUUID().toString();
    private String serviceCode;
    private String jsonBody;
    private boolean shortConn;
    private boolean UTF8Encoded;
    private boolean protocolBuffer;
    private boolean marketTrack;
    private boolean supportExtention;
    private boolean jsonFormat;
    private CommEncodingType commEncodingType = CommEncodingType.Normal;

    public String getToken() {
        return token;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public boolean isShortConn() {
        return shortConn;
    }

    public void setShortConn(boolean shortConn) {
        this.shortConn = shortConn;
    }

    public boolean isUTF8Encoded() {
        return UTF8Encoded;
    }

    public void setUTF8Encoded(boolean UTF8Encoded) {
        this.UTF8Encoded = UTF8Encoded;
    }

    public boolean isProtocolBuffer() {
        return protocolBuffer;
    }

    public void setProtocolBuffer(boolean protocolBuffer) {
        this.protocolBuffer = protocolBuffer;
    }

    public boolean isMarketTrack() {
        return marketTrack;
    }

    public void setMarketTrack(boolean marketTrack) {
        this.marketTrack = marketTrack;
    }

    public boolean isSupportExtention() {
        return supportExtention;
    }

    public void setSupportExtention(boolean supportExtention) {
        this.supportExtention = supportExtention;
    }

    public boolean isJsonFormatEncode() {
        return jsonFormat;
    }

    public void setJsonFormat(boolean jsonFormat) {
        this.jsonFormat = jsonFormat;
    }

    public CommEncodingType getCommEncodingType() {
        return commEncodingType;
    }

    public void setCommEncodingType(CommEncodingType commEncodingType) {
        this.commEncodingType = commEncodingType;
    }
}
