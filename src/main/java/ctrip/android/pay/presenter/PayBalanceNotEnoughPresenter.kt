/*
 * Builds the choice view shown when the balance does not cover the order, and reacts to the option
 * the user taps in it. newInstance stores the context, cache bean and host fragment, and
 * createChoiceView relies on all three being set. createChoiceView may add the help-pay entry to
 * the cache bean's lists, works out whether the take-spend option applies, and hands the click
 * listener to the view. A tap first removes the "balance_notenough" fragment, then logs a trace
 * code and branches on the view's tag. The help-pay branch runs handleSpecialScene first and opens
 * WeChatHelpPayFragment only when that returns false.
 */
package ctrip.android.pay.presenter

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.commonview.PayBalanceNotEnoughChoiceView
import ctrip.android.pay.view.fragment.PayTypeFragment
import ctrip.android.pay.view.fragment.WeChatHelpPayFragment
import ctrip.android.pay.view.utils.LogTraceUtil
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.FoundationContextHolder

class PayBalanceNotEnoughPresenter {

    var mContext: Context? = null
    var mCacheBean: PaymentCacheBean? = null
    var mFragment: PayTypeFragment? = null

    /**
     * Tag passed to showPayTypeSelectDialog when the user picks the change-pay-type option;
     * callers may reassign it.
     */
    var mSelectedPayTypeTag: String = "paytype_select"
    private var mCancelledListener: CtripDialogHandleEvent? = null
    /**
     * Each tapped view must carry an Int tag, because the unchecked cast throws on a null or
     * non-Int tag. A tag matching none of the four constants only removes the fragment.
     */
    private val mPayBalanceNotEnoughClick = View.OnClickListener { v ->
        CtripFragmentExchangeController.removeFragment(mFragment?.fragmentManager, "balance_notenough")
        val tag = v.tag as Int
        if (tag == PayBalanceNotEnoughChoiceView.takespendTags) {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_FNC4219901_loanpay")
            mFragment?.reloadStage()
        } else if (tag == PayBalanceNotEnoughChoiceView.changPaytypeTags) {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_FNC4219901_change")
            PayTypeFragmentUtil.showPayTypeSelectDialog(mSelectedPayTypeTag, mFragment?.fragmentManager, mFragment as? Fragment, mFragment?.activity)
        } else if (tag == PayBalanceNotEnoughChoiceView.wechatHelpTags) {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_FNC4219901_wechat")
            if (!handleSpecialScene("balance_notenough")) {
                val mWeChatDialog = WeChatHelpPayFragment.newInstance(mCacheBean, object : WeChatHelpPayFragment.WeChatHelpPayInterface {
                    // When hasRequested is true, the select-info bar reloads with payType 16384,
                    // the same value buildWechatHelpViewModel assigns. Otherwise the dialog is
                    // shown again under "balance_notenough".
                    override fun onExist(hasRequested: Boolean) {
                        if (hasRequested) {
                            mFragment?.reloadSelectInfoBar(16384, "WechatScanCode")
                            return
                        }

                        PayTypeFragmentUtil.showCustomerDialogWithDiffTag("balance_notenough", mFragment?.fragmentManager, mFragment as? Fragment, mFragment?.activity)
                    }
                })
                CtripFragmentExchangeController.addFragment(mFragment?.fragmentManager, mWeChatDialog as Fragment, WeChatHelpPayFragment.TAG)
            }
        } else if (tag == PayBalanceNotEnoughChoiceView.exitTags) {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_FNC4219901_close")
            // Only a listener registered through setCancelledListener is notified. With none set,
            // the exit option just closes the view.
            if (mCancelledListener != null) {
                mCancelledListener?.callBack()
            }
        }
    }

    companion object {
        /**
         * Returns a fully wired presenter. Creating one with the bare constructor leaves
         * mCacheBean null, and createChoiceView's `!!` then throws.
         */
        fun newInstance(context: Context, paymentCacheBean: PaymentCacheBean, fragment: PayTypeFragment): PayBalanceNotEnoughPresenter {
            return PayBalanceNotEnoughPresenter().apply {
                mContext = context
                mCacheBean = paymentCacheBean
                mFragment = fragment
            }
        }
    }

    fun createChoiceView(title: String?): View {
        val contentView = PayBalanceNotEnoughChoiceView(mContext)
        // A list already holding 99 forces the option on without re-checking the time, flag or
        // balance conditions. The `!!` throws if supportPayList is null.
        val needShowWechatHelpPay =
                if (mCacheBean?.supportPayList!!.contains(99))
                    true else needShowWechatHelpPay(mCacheBean?.supportPayType)
        // The contains check keeps repeat calls from inserting 99 twice or appending a second view
        // model. 99 goes to index 0 while the view model is appended at the end.
        if (needShowWechatHelpPay && !mCacheBean?.supportPayList!!.contains(99)) {
            mCacheBean?.supportPayList?.add(0, 99)
            //将我能帮好友扫码放到支持列表同时添加viewmodel
            mCacheBean?.thirdPayViewModels?.add(buildWechatHelpViewModel())
        }

        //是否展示借钱支付的条件
        //1.userInfoSaveFlag包含16
        //2.支持借钱支付，并且status已开通或canActivate为真
        //3.isTakeSpendCanUse判断可用
        //4.isTakeSpendSwitch为真时不展示
        val containTakeSpendPayType = PaymentType.containPayType(mCacheBean!!.supportPayType, 512)
        // Only the lowest bit of status counts. A status of 3 gives createAfter true, while a
        // status of 2 gives false.
        var createAfter = (mCacheBean!!.takeSpendViewModel.financeExtendPayWayInformationModel.status and 0x00000001) == 0x00000001
        val canActivate = mCacheBean!!.takeSpendViewModel.canActivate
        val selectedNum = mCacheBean!!.stillNeedToPay.priceValue
        val totalNum = mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue

        // Compares the amount still to pay with the main order amount, so a partial payment can be
        // judged differently from the full total.
        val isAllowTrial = PayTakeSendUtil.isTakeSpendCanUse(selectedNum, totalNum, mCacheBean!!.takeSpendViewModel.financeExtendPayWayInformationModel).isCanUse
        val takeSpendSelected = (mCacheBean!!.userInfoSaveFlag and 16) != 0 && containTakeSpendPayType && (createAfter || canActivate)
                && isAllowTrial && !mCacheBean!!.isTakeSpendSwitch
        contentView.setViewConten(mCacheBean, takeSpendSelected, needShowWechatHelpPay, mPayBalanceNotEnoughClick, title)
        return contentView
    }

    /**
     * 处理特殊场景：travelMoneyOfUsedWithoutServiceFee不为0时不能帮付，或者倒计时时间不足时，显示对应的错误信息
     * @return 是否是特殊场景
     */
    fun handleSpecialScene(tag: String): Boolean {
        // A null cache bean also lands in the else branch and shows the not-supported tip. The
        // method returns false only when the bean is present, travelMoneyOfUsedWithoutServiceFee
        // is 0 and the time check passes. Every other path shows an alert and returns true.
        if (mCacheBean != null && mCacheBean!!.travelMoneyOfUsedWithoutServiceFee == 0L) {
            // 倒计时时间不足
            if (!PayUtil.weChatHelpPayTimeIsEnough(mCacheBean)) {
                // Uses integer division, so a minTime of 150 fills "{0}" with "2". A null minTime
                // gives "0".
                AlertUtils.showErrorInfo(mFragment as? Fragment, mCacheBean?.getStringFromTextList("31000308-1")?.replace("{0}", ((mCacheBean?.minTime ?: 0) / 60).toString()),
                        FoundationContextHolder.context.getString(R.string.third_pay_repeat_submit_ok), "", object : CtripDialogHandleEvent {
                    override fun callBack() {
                        // An empty tag only closes the alert. "paytype_select_without_anim"
                        // reopens the pay-type select dialog, and any other tag is re-added as a
                        // child dialog view.
                        if (tag.isNotEmpty()) {
                            if ("paytype_select_without_anim" == tag) {
                                PayTypeFragmentUtil.showPayTypeSelectDialog(tag, mFragment?.fragmentManager, mFragment as? Fragment, mFragment?.activity)
                            } else {
                                PayTypeFragmentUtil.addChildDialogView(tag, mFragment?.fragmentManager, mFragment as? Fragment, mFragment?.activity, false, false)
                            }
                        }
                    }
                })
            } else {
                return false
            }
        } else {
            AlertUtils.showErrorInfo(mFragment as? Fragment, FoundationContextHolder.context.getString(R.string.pay_card_not_wechat_help_pay_tip),
                    FoundationContextHolder.context.getString(R.string.pay_yes_i_know), "", object : CtripDialogHandleEvent {
                override fun callBack() {
                    PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select_without_anim", mFragment?.fragmentManager, mFragment as? Fragment, mFragment?.activity)
                }
            })
        }
        return true
    }

    /**
     *
     *是否展示”我能帮好友扫码“
     */
    private fun needShowWechatHelpPay(supportPayType: Int?): Boolean {
        // A null pay type becomes -1 before containPayType runs.
        var supportPayType : Int = supportPayType ?: -1
        return if (mCacheBean != null) {
            // All four conditions must hold: the time check, bit 8 of userInfoSaveFlag, pay type 8
            // in supportPayType, and zero travel money. The last one matches the condition that
            // handleSpecialScene rejects.
            PayUtil.weChatHelpPayTimeIsEnough(mCacheBean) && (mCacheBean!!.userInfoSaveFlag and 8) != 0
                    && PaymentType.containPayType(supportPayType, 8) && mCacheBean!!.travelMoneyOfUsedWithoutServiceFee == 0L
        } else false
    }

    private fun buildWechatHelpViewModel(): ThirdPayViewModel {
        // 基于可用支付方式中微信信息进行clone，但更改类型
        val viewModel = ThirdPayViewModel()
        // Throws if the cache bean is null or holds no third-pay view model for 4. The new entry
        // clones that model's infoModel, so edits to the clone do not touch the source model.
        val sourceWechatPay = mCacheBean?.getThirdPayViewModel(4)!!
        viewModel.infoModel = sourceWechatPay.infoModel.clone()
        // 不展示营销相关信息
        viewModel.infoModel.supportedDiscountKeys=""
        // Tag 99 matches the value inserted into supportPayList in createChoiceView.
        viewModel.tag = 99
        viewModel.payType = 16384
        viewModel.svgColor = -0x1
        viewModel.icon = R.drawable.pay_icon_helppay
        viewModel.name = mContext?.getString(R.string.pay_card_not_enough_item_wechathelp)
        viewModel.thirdSubPayType = 11
        return viewModel
    }

    /**
     * Passing null clears the listener, and the exit option then does nothing beyond logging and
     * closing the view.
     */
    fun setCancelledListener(listener: CtripDialogHandleEvent?) {
        mCancelledListener = listener
    }
}
