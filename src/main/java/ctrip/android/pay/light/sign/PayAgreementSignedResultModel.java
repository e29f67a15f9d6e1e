package ctrip.android.pay.light.sign;

/**
 * The sign state of an agreement as the query answers it: result 0 signed, 1 failed (resultMsg
 * says why), 19 still waiting for the third party.
 */
public class PayAgreementSignedResultModel {
    public int result;
    public String resultMsg = "";
}
