package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class RecommendViewModel extends ViewModel {
    public int recommendCategory;
    public String brandId = "";
    public String itemName = "";
    public int cardTypeId;
    public String recommendText = "";
    public String remark = "";
    public String temporaryRaiseTip = "";
    public boolean needTemporayRaise;
    public boolean hasRecommend;
    public String subTitle = "";
}
