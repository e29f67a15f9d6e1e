/*
 * Stored-card operation codes 0 to 6, read and written through IEnum's getValue and setValue.
 */
package ctrip.android.pay.foundation.server.enumModel;

import ctrip.business.enumclass.IEnum;

/**
 * Operation on a stored card.
 */
public enum BasicOperateTypeEnum implements IEnum {
    NULL(0),
    Add(1),
    Check(2),
    Update(3),
    Delete(4),
    ReAdd(5),
    ReUpdate(6);

    /**
     * Mutable: setValue changes the code that every user of that constant sees.
     */
    private int value;

    BasicOperateTypeEnum(int value) {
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
