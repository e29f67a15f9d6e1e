/*
 * Plain data holder for one order entry returned in an order list response, with every field kept
 * as a string.
 */
package ctrip.android.imlib.sdk.implus.ai;

public class AIOrderInfo {

    public String msgInfo;

    public String title;

    public String desp1;

    public String desp2;

    public String price;

    public String extInfo;

    public String status;

    public String orderID;
}
