package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

public class PaymentType extends ViewModel {
    /** Whether the pay-type bitmask holds the given type bit(s), e.g. (514, 2) is true. */
    public static boolean containPayType(int payType, int type) {
        return (payType & type) == type;
    }

}
