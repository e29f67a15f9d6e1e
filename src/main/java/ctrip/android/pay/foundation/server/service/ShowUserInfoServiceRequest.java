/*
 * Request bean with no tags and no constructor, so it sets no service code itself; strings start
 * empty and numbers at 0.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.business.CtripBusinessBean;

public class ShowUserInfoServiceRequest extends CtripBusinessBean {
    public int platform;
    public int serviceVersion;
    public String requestID = "";
    public long orderID;
    public int category;
    public int cardInfoID;
    public String aliPayUID = "";
    public String authCode = "";
    public String payToken = "";
}
