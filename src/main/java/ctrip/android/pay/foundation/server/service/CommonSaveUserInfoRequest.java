/*
 * Sends an order's pay token together with a user's name, ID type and number, Ali pay UID, auth
 * code, category and card info id. None of these fields is tagged, and the constructor sets the
 * service code.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class CommonSaveUserInfoRequest extends CtripBusinessBean {
    public int platform;
    public int serviceVersion;
    public String requestID = "";
    public long orderID;
    public String payToken = "";
    public int category;
    public int cardInfoID;
    public String aliPayUID = "";
    public String authCode = "";
    public String userName = "";
    public String idType = "";
    public String idNumber = "";

    public CommonSaveUserInfoRequest() {
        serviceCode = "31001701";
    }
}
