/*
 * Requests an SMS verification code for the selected payment and applies the server's verdict to
 * the cached payment state and the attached view. sendSmsCode works out the discount and builds a
 * bank request from the cache bean, card model and operation type. It passes in a fresh
 * PhoneVerifyCodeResultModel that the inner callback later reads. On success the callback either
 * handles a discount-related result by removing or merging discounts and refreshing supported
 * discount keys, or it starts the countdown. It then stores or clears the card's referenceID. Any
 * non-zero result, and any failure, ends with detachView.
 */
package ctrip.android.pay.presenter

import android.content.Context

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sender.PaymentGetVerificationCodeRequest
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.utils.filterCoupons
import ctrip.business.comm.SOTPClient

/**
 * All four constructor values are nullable; the callback checks them again when the reply arrives,
 * and a null cache bean means nothing is sent or applied.
 */
class SmsSendPresenter(private var mDiscount : PDiscountInformationModel?, private var mCacheBean : PaymentCacheBean?, private var mCardModel : CreditCardViewPageModel?, private var mOperateEnum : PayCardOperateEnum?) : CommonPresenter<SmsSendPresenter.ViewRole>(){
    /**
     * 发送短信验证
     */
    fun sendSmsCode(){
        // When ASMUtils yields an interface for this key and index, the call and its arguments go
        // to that interface's accessFunc and the local body is skipped; every method in these
        // files opens with the same guard.
        if (ASMUtils.getInterface("76b0d34fa13895122b091d57e05ad871", 1) != null) {
            ASMUtils.getInterface("76b0d34fa13895122b091d57e05ad871", 1).accessFunc(1, arrayOf<Any>(), this)
            return
        }

        // Without an attached view there is no context to build the request with and nowhere to
        // show the outcome, so nothing is sent.
        if(!isViewAttached){
            return
        }

        val discount = PaymentUtil.evaluateDiscount(mDiscount)

        // The same resultModel goes both to the request builder and to the callback, which reads
        // result, discounts, referenceID and message from it rather than from its response
        // argument; opBitmap is passed as a string.
        mCacheBean?.let {
            val resultModel = PhoneVerifyCodeResultModel()
            PaymentGetVerificationCodeRequest.getInstance(view?.getContext(),resultModel).buildRequestToBank(it,mCardModel,mCardModel?.selectCreditCard,mOperateEnum,discount,it.opBitmap.toString()).sendVerificationCodeService(GetVerifyCodeServerInterface(resultModel))
        }
    }

    /**
     * 给服务器发送以后的交互接口
     */
    inner class GetVerifyCodeServerInterface(resultModel:PhoneVerifyCodeResultModel):PaySOTPCallback<SendVerificationCodeResponse>{

        private val mResult : PhoneVerifyCodeResultModel = resultModel

        override fun onSucceed(response: SendVerificationCodeResponse) {
            if (ASMUtils.getInterface("4b624f6c64aaffb9f33be5bd1c9cb7ec", 1) != null) {
                ASMUtils.getInterface("4b624f6c64aaffb9f33be5bd1c9cb7ec", 1).accessFunc(1, arrayOf<Any>(response), this)
                return
            }
            // The view may have been detached, or the cache bean cleared, while the request was in
            // flight; in that case the reply is dropped.
            if(!isViewAttached || mCacheBean == null){
                return
            }
            // 对结果进行分析处理
            if (PaymentUtil.isDiscountResult(mResult.result)) {
                view?.hideProgressCircle()
                // For results 33 and 34, the discount that was tried is removed from the cached
                // discount model by its discountKey before the returned discounts are merged in.
                if (mResult.result == 33 || mResult.result == 34) {

                    if (mCacheBean!!.discountCacheModel != null && mDiscount != null){
                        DiscountUtils.removeDiscount(mCacheBean!!.discountCacheModel,
                            mDiscount!!.discountKey)
                    }

                }

                // The cached discount list becomes the union of the old list and the returned
                // discounts.
                mCacheBean!!.discountInfoList = PaymentUtil.unionList(mCacheBean!!.discountInfoList,mResult.discounts) as? ArrayList<PDiscountInformationModel>?

                if (PaymentType.containPayType(mCacheBean!!.selectPayInfo.selectPayType, 2)) {
                    PaymentUtil.updateSupportDiscountKeys(mResult.discounts, mCardModel?.selectCreditCard)
                }

                if (OrdinaryPayThirdUtils.isThirdPay(mCacheBean!!.selectPayInfo.selectPayType) && mCacheBean!!.selectThirdPayViewModel != null) {
                    PaymentUtil.updateSupportDiscountKeys(mResult.discounts, mCacheBean!!.selectThirdPayViewModel.infoModel)
                }

                if (PaymentType.containPayType(mCacheBean!!.selectPayInfo.selectPayType, 512)) {
                    PaymentUtil.updateSupportDiscountKeys(mResult.discounts, mCacheBean!!.takeSpendViewModel.financeExtendPayWayInformationModel)
                }

            } else {
                view?.startCountdown()
            }
            // Result 0 keeps the returned referenceID on the selected card; any other result
            // clears it to an empty string and ends by detaching the view.
            if (mResult.result == 0) {
                if (mCardModel != null && mCardModel?.selectCreditCard != null) {
                    mCardModel?.selectCreditCard?.referenceID = mResult.referenceID
                }
            } else {
                if (mCardModel?.selectCreditCard != null) {
                    if (PayUtil.needBankCardNO(mCardModel?.selectCreditCard, mOperateEnum)) {
                        // Focus moves to card input only for result 2, and only when
                        // needBankCardNO reports that the card number is required for this card
                        // and operation.
                        if (mResult.result == 2) {
                            view?.requestCardInputFocusIfNeeded()
                        }
                    }
                    mCardModel?.selectCreditCard?.referenceID = ""
                }
                // Coupons are filtered out before the list reaches the discount alert.
                mResult.discounts = filterCoupons(mResult.discounts)
                if (!PaymentUtil.isDiscountResult(mResult.result)) {
                    CommonUtil.showToast(mResult.reulstMessage)
                } else {
                    view?.showDiscountAlert(mResult.reulstMessage,mResult.discounts)
                }
                // Example: result 4 has already started the countdown, so here it only clears the
                // entered code; a non-discount result such as 2 resets the countdown at once;
                // discount results clear the code.
                if (4 == mResult.result || PaymentUtil.isDiscountResult(mResult.result)) {
                    view?.clearSmsCode()
                }else {
                    view?.resetCountdownImmediately()
                }
                // After detaching, a later sendSmsCode returns early until a view is attached
                // again.
                detachView()
            }
        }

        override fun onFailed(error: SOTPClient.SOTPError?) {
            if (ASMUtils.getInterface("4b624f6c64aaffb9f33be5bd1c9cb7ec", 2) != null) {
                ASMUtils.getInterface("4b624f6c64aaffb9f33be5bd1c9cb7ec", 2).accessFunc(2, arrayOf<Any?>(error), this)
                return
            }
            // A failed request hides the progress circle and clears the card's referenceID, just
            // as a non-zero result does, then detaches the view.
            view?.hideProgressCircle()
            if (mCacheBean != null) {
                if (mCardModel?.selectCreditCard != null) {
                    mCardModel?.selectCreditCard?.referenceID = ""
                }
            }
            detachView()
        }

    }

    /**
     * These are the operations the presenter drives on its view; getContext supplies the context
     * used to build the request.
     */
    interface ViewRole{
        fun startCountdown()
        fun resetCountdownImmediately()
        fun showDiscountAlert(msg : CharSequence?,discounts : ArrayList<PDiscountInformationModel>?)
        fun clearSmsCode()
        fun requestCardInputFocusIfNeeded()
        fun hideProgressCircle()
        fun getContext() : Context?
    }
}
