package ctrip.android.pay.view.sdk.ordinarypay.model;

import ctrip.business.ViewModel;

/**
 * Car rental title shown above the pay page.
 */
public class CustomCarTitle extends ViewModel {
    public String carModel;
    public String takeCarTime;
    public String takeCarAddress;
    public String recarTime;
    public String recarAddress;
    public String useDuration;
}
