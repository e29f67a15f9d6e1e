/*
 * Take-spend staging state of one payment: the offered stages and their grid wrappers, all coupons
 * and the chosen ones, whether SMS verification is needed, the phone, code and reference, and the
 * load flags.
 */
package ctrip.android.pay.business.viewmodel;

import java.util.ArrayList;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.business.ViewModel;

public class StageInfoModel extends ViewModel {
    public boolean shouldSMSVerify;
    public int currentStatus;
    public String payCurrency = "";
    public String payBalance = "";
    public ArrayList<StageInformationModel> stageInformationList = new ArrayList<>();
    public ArrayList<FncCouponInfoModel> allCoupons = new ArrayList<>();
    /**
     * fetchSelectedCoupon reads this list, not allCoupons.
     */
    public ArrayList<FncCouponInfoModel> coupons = new ArrayList<>();
    public boolean hasLoadedStageAgo;
    public String payPhone = "";
    public FncCouponInfoModel recommendCouponInfoModel = new FncCouponInfoModel();
    public boolean isFirstLoad;
    public String verifyCode = "";
    public String referenceID = "";
    public ArrayList<StageInfoWarpModel> stageInfoWarpModelList = new ArrayList<>();

    /** The coupon chosen for the stages (the first selected one), or null when none is. */
    public FncCouponInfoModel fetchSelectedCoupon() {
        // A null list and an empty list both give null; otherwise the first entry wins, so [A, B]
        // yields A.
        return coupons == null || coupons.isEmpty() ? null : coupons.get(0);
    }
}
