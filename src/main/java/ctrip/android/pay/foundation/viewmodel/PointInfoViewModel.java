package ctrip.android.pay.foundation.viewmodel;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * Points of a bank card that can pay part of the order.
 */
public class PointInfoViewModel extends ViewModel {
    public boolean isSupportPoint;
    public PriceType pointAmount = new PriceType();
}
