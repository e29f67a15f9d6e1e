/*
 * Carries one parsed server reply: prefix values, head fields, raw head and body bytes and, for
 * failed replies, the error details, all filled through setters by ProcoltolHandle.
 */
package ctrip.business.comm;

public class ResponseDataBean {

    /**
     * Only RESPONSE_CODE_FAIL makes ProcoltolHandle parse error details from the body.
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_FAIL = 1;
    public static final int RESPONSE_CODE_REPEAT = 2;
    private int length = 0;
    /**
     * Handling type from the reply prefix: 1 means gunzip only, 2 means decode and then gunzip,
     * and any other value means no processing.
     */
    private int dataHandleType = 0;
    private int version = 0;
    private int encodingCode = 0;
    /**
     * Starts as RESPONSE_CODE_FAIL, so a bean whose head was never parsed reads as a failure
     * rather than a success.
     */
    private int responseCode = 1;
    private String token = "";
    private String serviceCode = "";
    /**
     * Unlike the other strings, this defaults to null rather than the empty string.
     */
    private String messageNumber;
    private String clientId = "";
    private boolean isLast = false;
    private int errorCode = 0;
    private String debugInfor = "";
    private String errorInfor = "";
    /**
     * Set only by the version-6 head parser from CookieManager; legacy replies keep the empty
     * string.
     */
    private String gatewayTime = "";
    /**
     * Raw byte slices: body after decompression, the 6-byte prefix, and the head (73 bytes in
     * legacy, length-prefixed in version 6).
     */
    private byte[] bodyData = null;
    private byte[] headPrefixData = null;
    private byte[] headData = null;

    public byte[] getBodyData() {
        return bodyData;
    }

    /**
     * Derived from encodingCode on each call: 1 gives UTF-8, and any other value, including the
     * default 0, gives GBK. Set the encoding code before reading text that depends on it.
     */
    public String getCharsetName() {

        return encodingCode == 1 ? "UTF-8" : "GBK";
    }

    public String getClientId() {

        return clientId;
    }

    public int getDataHandleType() {

        return dataHandleType;
    }

    public String getDebugInfor() {

        return debugInfor;
    }

    public int getErrorCode() {

        return errorCode;
    }

    public String getErrorInfor() {

        return errorInfor;
    }

    public String getGatewayTime() {
        return gatewayTime;
    }

    public byte[] getHeadData() {

        return headData;
    }

    public byte[] getHeadPrefixData() {

        return headPrefixData;
    }

    public int getLength() {

        return length;
    }

    public String getMessageNumber() {

        return messageNumber;
    }

    public int getResponseCode() {

        return responseCode;
    }

    public String getServiceCode() {

        return serviceCode;
    }

    public String getToken() {

        return token;
    }

    public int getVersion() {

        return version;
    }

    public boolean isLast() {

        return isLast;
    }

    public void setBodyData(byte[] bodyData) {

        this.bodyData = bodyData;
    }

    public void setClientId(String clientId) {

        this.clientId = clientId;
    }

    public void setDataHandleType(int dataHandleType) {

        this.dataHandleType = dataHandleType;
    }

    public void setDebugInfor(String debugInfor) {

        this.debugInfor = debugInfor;
    }

    public void setEncodingCode(int encodingCode) {

        this.encodingCode = encodingCode;
    }

    public void setErrorCode(int errorCode) {

        this.errorCode = errorCode;
    }

    public void setErrorInfor(String errorInfor) {

        this.errorInfor = errorInfor;
    }

    public void setGatewayTime(String gatewayTime) {

        this.gatewayTime = gatewayTime;
    }

    public void setHeadData(byte[] headData) {

        this.headData = headData;
    }

    public void setHeadPrefixData(byte[] headPrefixData) {

        this.headPrefixData = headPrefixData;
    }

    public void setIsLast(boolean isLast) {

        this.isLast = isLast;
    }

    public void setLength(int length) {

        this.length = length;
    }

    public void setMessageNumber(String messageNumber) {

        this.messageNumber = messageNumber;
    }

    public void setResponseCode(int responseCode) {

        this.responseCode = responseCode;
    }

    public void setServiceCode(String serviceCode) {

        this.serviceCode = serviceCode;
    }

    public void setToken(String token) {

        this.token = token;
    }

    public void setVersion(int version) {

        this.version = version;
    }

}
