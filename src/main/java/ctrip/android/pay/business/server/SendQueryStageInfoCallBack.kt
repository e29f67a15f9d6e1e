/*
 * Applies the main stage-info query result to a StageInfoModel and fills allCoupons, which
 * SendFastQueryStageInfoCallBack later checks its coupons against. On result 0 it copies the
 * status bits and, if enabled, derives SMS verification and phone. When status bit 1 is set it
 * loads currency, balance, stages and coupons, picking the selected and recommended coupons
 * through TakeSpendUtils. isFirstLoad records whether the request was a "NORMAL" calculation.
 */
package ctrip.android.pay.business.server

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.StageInfoModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.comm.SOTPClient
import ctrip.business.util.ListUtil

class SendQueryStageInfoCallBack(private val stageInfoModel: StageInfoModel, private val mStageRequest: CommonQueryStageRequest) : PaySOTPCallback<StageInfoQueryServiceResponse> {


    override fun onSucceed(response: StageInfoQueryServiceResponse) {
        if (ASMUtils.getInterface("935598406591ae2ef34b7249b3423c8e", 1) != null) {
            ASMUtils.getInterface("935598406591ae2ef34b7249b3423c8e", 1).accessFunc(1, arrayOf(response), this)
            return
        }
        if (response.result != 0) {
            return
        }
        stageInfoModel.currentStatus = 0
        stageInfoModel.currentStatus = stageInfoModel.currentStatus or response.currentStatus
        // SMS fields are touched only when this init flag is on; otherwise shouldSMSVerify and
        // payPhone keep their earlier values.
        if (CtripPayInit.isSupportSMSVerifyWithTakeSpend) {
            // Example: status 5 has bits 1 and 4, so verification is required and the data block
            // below also runs, while status 1 sets it false.
            stageInfoModel.shouldSMSVerify = (stageInfoModel.currentStatus and 4) == 4
            if ("NORMAL" == mStageRequest.calType) {
                stageInfoModel.payPhone = response.mobilephone
            }
        }
        if (stageInfoModel.currentStatus and 1 == 1) {
            stageInfoModel.payCurrency = response.payCurrency
            stageInfoModel.payBalance = response.payBalance
            stageInfoModel.stageInformationList = ListUtil.cloneList(response.stageInfoList)
            stageInfoModel.allCoupons = ListUtil.cloneList(response.couponInfoList)
            // coupons and the recommended coupon are derived from the allCoupons list just
            // assigned, not read separately from the response.
            stageInfoModel.coupons = TakeSpendUtils.searchSelectedFncCouponInfoModel(stageInfoModel.allCoupons) as ArrayList<FncCouponInfoModel>?
            stageInfoModel.recommendCouponInfoModel = TakeSpendUtils.searchDefaultRecommendFncCouponInfoModel(stageInfoModel.allCoupons)
            if ("NORMAL" == mStageRequest.calType) {
                stageInfoModel.hasLoadedStageAgo = true
                stageInfoModel.isFirstLoad = true
            } else {
                stageInfoModel.isFirstLoad = false
            }
        }
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        if (ASMUtils.getInterface("935598406591ae2ef34b7249b3423c8e", 2) != null) {
            ASMUtils.getInterface("935598406591ae2ef34b7249b3423c8e", 2).accessFunc(2, arrayOf(error), this)
            return
        }
    }
}
