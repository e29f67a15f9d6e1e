package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * Bank card categories: debit card, credit card with and without a CVV.
 */
public enum PaymentCardTypeCategoryEnum implements IEnum {
    NULL(0),
    DC(1),
    CCY(2),
    CCD(3);

    private int value;

    PaymentCardTypeCategoryEnum(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }
}
