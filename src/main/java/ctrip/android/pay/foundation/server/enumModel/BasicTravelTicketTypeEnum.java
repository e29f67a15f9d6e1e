/*
 * Gift card kinds as int codes 0 to 3, exposed through IEnum.
 */
package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * Gift card (travel ticket) kinds.
 */
public enum BasicTravelTicketTypeEnum implements IEnum {
    NULL(0),
    X(1),
    Y(2),
    Z(3);

    /**
     * Mutable through setValue; the change is shared by every user of the constant.
     */
    private int value;

    BasicTravelTicketTypeEnum(int value) {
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
