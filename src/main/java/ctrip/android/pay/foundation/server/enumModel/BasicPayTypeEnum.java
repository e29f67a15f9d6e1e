/*
 * Each pay type holds one bit, so several can be ORed into one mask and tested with
 * PaymentType.containPayType; for example Credit | Third gives 6.
 */
package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * Pay types, each one bit of the payEType bitmap (see PayUtil.buildPayETypeWithinOrderPaymentModel).
 */
public enum BasicPayTypeEnum implements IEnum {
    NULL(0),
    Traval(1),
    Credit(2),
    Third(4),
    /**
     * Values are written in hex from here on: Cash is 16, Wallet 32, Guarantee 64. No type uses 8.
     */
    Cash(0x10),
    Wallet(0x20),
    Guarantee(0x40),
    OtherFncExPayway(0x80),
    Integral(0x100);

    private int value;

    BasicPayTypeEnum(int value) {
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
