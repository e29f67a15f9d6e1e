/*
 * Applies a stage-info query result to a shared StageInfoModel, for a query built from the given
 * CommonQueryStageRequest. onSucceed acts only when the response result is 0. It then copies the
 * status bits, and when status bit 1 is set it copies currency, balance and the stage list; for a
 * "NORMAL" calculation it also decides whether to keep the returned coupons. It never fills
 * allCoupons, so it relies on SendQueryStageInfoCallBack having set that list on the model.
 * onFailed does nothing beyond the patch check.
 */
package ctrip.android.pay.business.server

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.viewmodel.StageInfoModel
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.comm.SOTPClient
import ctrip.business.util.ListUtil

class SendFastQueryStageInfoCallBack(private val stageInfoModel: StageInfoModel, private val stageRequest: CommonQueryStageRequest) : PaySOTPCallback<StageInfoQueryServiceResponse> {

    override fun onSucceed(response: StageInfoQueryServiceResponse) {
        // If a patch interface is registered for index 1, the call and the response are handed to
        // it and the body below is skipped; each method in these callbacks follows this pattern
        // with its own index.
        if (ASMUtils.getInterface("a1b3026a5e5ef08f4ffbda6a5e2adc7c", 1) != null) {
            ASMUtils.getInterface("a1b3026a5e5ef08f4ffbda6a5e2adc7c", 1).accessFunc(1, arrayOf(response), this)
            return
        }
        if (response.result != 0) {
            return
        }
        // Clearing before the OR leaves the model holding exactly the response's bits, so 5 stays
        // 5, with nothing kept from an earlier query.
        stageInfoModel.currentStatus = 0
        stageInfoModel.currentStatus = stageInfoModel.currentStatus or response.currentStatus
        // Bit 1 gates all data updates; with status 4 alone, the model keeps its old currency,
        // balance, stages and coupons.
        if(stageInfoModel.currentStatus and 1 == 1) {
            stageInfoModel.payCurrency = response.payCurrency
            stageInfoModel.payBalance = response.payBalance
            stageInfoModel.stageInformationList = ListUtil.cloneList(response.stageInfoList)
            if ("NORMAL" == stageRequest.calType) {
                var needUpdate = false
                // Only the first coupon's availability is checked; an empty or missing list leaves
                // needUpdate false, so coupons are cleared below.
                if (!CommonUtil.isListEmpty(response.couponInfoList)) {
                    val coupon = response.couponInfoList[0] as FncCouponInfoModel
                    needUpdate = coupon.isAvailable
                }
                // 首张券可用且在全部券中时才沿用返回的券，否则清空
                if (needUpdate && stageInfoModel.allCoupons != null && stageInfoModel!!.allCoupons!!.contains(response.couponInfoList[0])) {
                    stageInfoModel.coupons = ListUtil.cloneList(response.couponInfoList)
                } else {
                    stageInfoModel.coupons = ArrayList()
                }
                stageInfoModel.hasLoadedStageAgo = true
            }
        }
    }

    override fun onFailed(error: SOTPClient.SOTPError?) {
        if (ASMUtils.getInterface("a1b3026a5e5ef08f4ffbda6a5e2adc7c", 2) != null) {
            ASMUtils.getInterface("a1b3026a5e5ef08f4ffbda6a5e2adc7c", 2).accessFunc(2, arrayOf(error), this)
            return
        }
    }
}
