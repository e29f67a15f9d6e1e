package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;

/**
 * A UnionPay result to verify: the order, the reference and the signed data the UnionPay app returned.
 */
public class VerifyUnionPayModel extends ViewModel {
    public String payToken = "";
    public long orderid;
    public String referenceNo = "";
    public String data = "";
    public String sign = "";
}
