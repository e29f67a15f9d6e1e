/*
 * Maps each business line to the int code the server uses; getValue reads the code.
 */
package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * Business line of an order (the merchant's busType).
 */
public enum BasicBusinessTypeEnum implements IEnum {
    NULL(0),
    FlightInland(1),
    FlightInternational(2),
    HotelInland(3),
    HotelInternational(4),
    HotelXH(5),
    Train(6);

    /**
     * Not final: setValue changes the code for every user of that constant, since each enum
     * constant exists once per process.
     */
    private int value;

    BasicBusinessTypeEnum(int value) {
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
