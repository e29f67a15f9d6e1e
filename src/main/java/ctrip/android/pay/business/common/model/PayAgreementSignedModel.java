package ctrip.android.pay.business.common.model;

/**
 * The order a third-party withholding agreement is signed for (sign contract 31003301): the
 * order id, its business type and the pay brand to sign with.
 */
public class PayAgreementSignedModel {
    public long orderId;
    public int busType;
    public String brandId = "";
}
