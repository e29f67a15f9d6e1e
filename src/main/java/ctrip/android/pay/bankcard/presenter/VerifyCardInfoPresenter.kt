/*
 * Checks the bank card form before submission. verifyCardInfo first copies the submit presenter's
 * state into the cache bean's card page model: pay type, the save-as-used flag, the new-card flag
 * and, outside policy version B, a cloned selected card. It then passes the model to the view
 * through savePageData. After that, onCallbck runs PayUtil.checkValueAndSubmit on the cache bean
 * and highlights each reported error, showing a toast only for the first. The result is true when
 * there are no errors or the form has no input items.
 */
package ctrip.android.pay.bankcard.presenter

import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.bankcard.view.IPayCardInfoView
import ctrip.android.pay.business.constant.PayErrorInfo
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isSpecificVersionForCard
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.ICardSubmitPresenter
import ctrip.android.pay.view.PayUtil

/**
 * 银行卡信息校验处理类
 */
class VerifyCardInfoPresenter(fragment: Fragment?, cacheBean: PaymentCacheBean?,
                              cardSubmitPresenter: ICardSubmitPresenter?,
                              payCardInfoView: IPayCardInfoView?) : PayCommonPresenter<Fragment>(fragment), IVerifyCardInfoCallback {

    private var mCardSubmitPresenter: ICardSubmitPresenter? = cardSubmitPresenter
    private var mCacheBean: PaymentCacheBean? = cacheBean
    private var mIsHasInputItems: Boolean = true
    private var mPayCardInfoView: IPayCardInfoView? = payCardInfoView

    /**
     * 校验信息输入以及处理高亮显示
     */
    fun verifyCardInfo(isFromSms: Boolean, isHasInputItems: Boolean = true): Boolean {
        // Stored in a field rather than passed down, because onCallbck is also reached through
        // IVerifyCardInfoCallback and reads it from here.
        mIsHasInputItems = isHasInputItems
        // Page data has to be written first, because checkValueAndSubmit validates the cache bean
        // that setViewData fills in.
        setViewData()
        return onCallbck(isFromSms)
    }

    private fun setViewData() {
        if (mCacheBean != null) {
            // Any operateEnum other than ADD takes the modify path, with isNewCard set to false.
            if (mCardSubmitPresenter?.operateEnum == PayCardOperateEnum.ADD) {
                //新增卡
                prepareSetViewData(true)
                // The save-as-used flag is only updated for new cards; on the modify path it keeps
                // its earlier value.
                mCacheBean!!.cardViewPageModel.saveAsUsedCard = mCardSubmitPresenter!!.isSaveUseCard()
            } else {
                //修改卡
                prepareSetViewData(false)
            }
        }
    }

    private fun prepareSetViewData(isNewCard: Boolean) {
        // selectPayType becomes 3 when the submit presenter reports a ticket in use, and 2
        // otherwise.
        if (mCardSubmitPresenter!!.isUseTicket()) {
            mCacheBean!!.selectPayType = 3
        } else {
            mCacheBean!!.selectPayType = 2
        }
/*AB测试：B版本不需要设置naturekey*/

        if(!isSpecificVersionForCard(mCacheBean!!.abTestInfo.getSpecifyPolicyUI(),"B")) {
            if (mCacheBean!!.selectPayInfo.selectCardModel != null) {
                val naturekey = mCacheBean!!.cardViewPageModel.selectCreditCard.referenceID
                mCacheBean!!.cardViewPageModel.selectCreditCard = mCacheBean!!.selectPayInfo.selectCardModel.clone()
                mCacheBean!!.cardViewPageModel.selectCreditCard.referenceID = naturekey
            }
        }

        mCacheBean!!.cardViewPageModel.isNewCard = isNewCard
        // Both the page model and the selected card model get the same flag, so the two stay in
        // agreement.
        mCacheBean!!.selectPayInfo.selectCardModel.isNewCard = isNewCard
        mPayCardInfoView?.savePageData(mCacheBean!!.cardViewPageModel)
    }

    override fun onCallbck(isFromSms: Boolean): Boolean {
        // A form with no input items has nothing to check and passes.
        if (!mIsHasInputItems) {
            return true
        }
        // Highlights from an earlier attempt are cleared before the new errors are marked.
        mPayCardInfoView?.resetHighLightView()
        val errorList: List<PayErrorInfo>? = PayUtil.checkValueAndSubmit(mCacheBean,
                mCardSubmitPresenter!!.isAboardHotelBooking(), mCardSubmitPresenter!!.operateEnum, mCardSubmitPresenter!!.isFromExpire(), isFromSms)
        if (errorList != null && errorList.size > 0) {
            var hasShowToast: Boolean = false
            errorList.forEach {
                // Every error is highlighted. The second argument is true only for the first error
                // in the list.
                mPayCardInfoView?.hightLightView(it, !hasShowToast)
                if (!hasShowToast) {
                    CommonUtil.showToast(getString(it.errorInfoResId))
                    // Only when the first error has type 11 is the CVV also cleared. The policy UI
                    // string is passed, or an empty string when it is null.
                    if (it.errorType == 11) {
                        CardUtil.clearCvv(attached!!.fragmentManager, mCacheBean!!.abTestInfo.getSpecifyPolicyUI() ?: "")
                    }
                    hasShowToast = true
                }
            }
            // Any error blocks submission, whether or not a toast was shown for it.
            return false
        }
        return true
    }
}
