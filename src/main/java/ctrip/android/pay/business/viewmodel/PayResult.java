package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

public class PayResult extends ViewModel {
    /** 1: paid; 2: accepted, the payment completes later (real-time pay pending). */
    public int payStatusBitMap;

}
