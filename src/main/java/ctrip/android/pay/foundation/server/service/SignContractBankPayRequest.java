/*
 * Request bean with no tags and no constructor; touchPayInfoModel starts as a new
 * TouchPayInfoWalletModel.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.TouchPayInfoWalletModel;
import ctrip.business.CtripBusinessBean;

public class SignContractBankPayRequest extends CtripBusinessBean {
    public int requestType;
    public int platform;
    public int source;
    /**
     * orderId is a String here, unlike the long order ids used elsewhere in this package.
     */
    public String orderId = "";
    public String paymentPassword = "";
    public String serviceVersion = "";
    public String latitude = "";
    public String longitude = "";
    public TouchPayInfoWalletModel touchPayInfoModel = new TouchPayInfoWalletModel();
}
