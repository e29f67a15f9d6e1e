/*
 * Use type codes: 0 for NULL, 1 for Pay and 2 for Guarantee. getValue and setValue read and change
 * a constant's code.
 */
package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * What an amount is for: paying or guaranteeing.
 */
public enum BasicUseTypeEnum implements IEnum {
    NULL(0),
    Pay(1),
    Guarantee(2);

    private int value;

    BasicUseTypeEnum(int value) {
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
