/*
 * Holds a take-spend (staged pay) choice: the brand, channel and payment way, the usable balance
 * and pay currency, the selected stage and the chosen coupons. Strings start empty and the objects
 * start newly built, so readers see no null until a field is reassigned.
 */
package ctrip.android.pay.business.takespand;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.business.handle.PriceType;
import ctrip.business.ViewModel;

public class TakeSpendStageViewPageModel extends ViewModel {
    public String brandId = "";
    public int brandType;
    public String channelId = "";
    public String paymentWayID = "";
    public PriceType canUsedBalance = new PriceType();
    public String payCurrency = "";
    public StageInformationModel selectStageInfoModel = new StageInformationModel();
    public ArrayList<FncCouponInfoModel> coupons = new ArrayList<>();
    public int chargeMode;

    /**
     * Returns ViewModel's clone cast to this type, so callers need no cast of their own.
     */
    @Override
    public TakeSpendStageViewPageModel clone() {
        return (TakeSpendStageViewPageModel) super.clone();
    }
}
