/*
 * Holds the data shared by the steps of one auth as a plain getter/setter bean. String fields
 * start empty and numbers start at zero, so a getter returns null only after a setter was given
 * null. The nested user info is created with the model and has no setter, so callers fill in that
 * same instance.
 */
package ctrip.android.pay.business.auth.model;

import ctrip.business.ViewModel;

/**
 * The state of one real-name auth: the order it is for, the Alipay user and code it got, what the
 * account answered (saved info, error) and the WeChat mini-program address.
 */
public class AuthViewModel extends ViewModel {
    /**
     * Order identity the auth is tied to, set by the caller before the auth starts.
     */
    private long orderID;
    private String requestID = "";
    private int busType;
    private String payToken = "";
    private int cardInfoID;
    private int currentUserInfoSaveFlag;
    /**
     * Alipay user id and auth code, empty until a successful authorisation has set them.
     */
    private String aliPayUID = "";
    private String authCode = "";
    /**
     * Stays zero until an error is recorded; errorAuthMessage carries its text.
     */
    private int errorCode;
    private String errorAuthMessage = "";
    private String wechatURL = "";
    /**
     * Created once here and never replaced, so every reader of this model sees the same object.
     */
    private PayGetShowUserInfo payGetShowUserInfo = new PayGetShowUserInfo();

    public long getOrderID() {
        return orderID;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public int getBusType() {
        return busType;
    }

    public void setBusType(int busType) {
        this.busType = busType;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public int getCardInfoID() {
        return cardInfoID;
    }

    public void setCardInfoID(int cardInfoID) {
        this.cardInfoID = cardInfoID;
    }

    public int getCurrentUserInfoSaveFlag() {
        return currentUserInfoSaveFlag;
    }

    public void setCurrentUserInfoSaveFlag(int currentUserInfoSaveFlag) {
        this.currentUserInfoSaveFlag = currentUserInfoSaveFlag;
    }

    public String getAliPayUID() {
        return aliPayUID;
    }

    public void setAliPayUID(String aliPayUID) {
        this.aliPayUID = aliPayUID;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorAuthMessage() {
        return errorAuthMessage;
    }

    public void setErrorAuthMessage(String errorAuthMessage) {
        this.errorAuthMessage = errorAuthMessage;
    }

    public String getWechatURL() {
        return wechatURL;
    }

    public void setWechatURL(String wechatURL) {
        this.wechatURL = wechatURL;
    }

    /**
     * Returns the live instance, so changes made through it change this model.
     */
    public PayGetShowUserInfo getPayGetShowUserInfo() {
        return payGetShowUserInfo;
    }
}
