package ctrip.android.pay.foundation.viewmodel;

import ctrip.android.pay.foundation.server.model.PointQueryInfoModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * Points of a bank card that can pay part of the order.
 */
public class PointInfoViewModel extends ViewModel {
    public boolean isSupportPoint;
    public PriceType pointAmount = new PriceType();
    public boolean bindIdRequired;
    public PointQueryInfoModel pointData;
    public boolean switchChecked;
    public String pointID = "";
    public boolean pointSupported;
    public int pointStatus;
}
