package ctrip.android.pay.view.viewmodel.thirdpay;

import ctrip.android.pay.foundation.server.model.ThirdPartyInformationModel;
import ctrip.business.ViewModel;

public class ThirdPayViewModel extends ViewModel {
    public int tag;
    public int payType;
    public ThirdPartyInformationModel infoModel;
    public int svgColor;
    public int icon;
    public String name = "";
    public int thirdSubPayType;
    public boolean isMaintain;
    /** The way's activity text under its name, and the tag beside it. */
    public String activityContent = "";
    public String activityTitle = "";
}
