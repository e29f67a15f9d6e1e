/*
 * Decides how a second payment continues once a card is chosen: pay at once, query exchange rates,
 * or show a currency dialog first. handleExchangeRate computes an amount with CardUtil and creates
 * one CardExchangeRatePresenter on first use. It then checks the cache bean, the selected card and
 * bit flags to pick a path. The presenter's callbacks reshow the half home fragment, while the
 * direct paths call the pay callback without reshowing it.
 */
package ctrip.android.pay.business

import androidx.fragment.app.Fragment

import ctrip.android.pay.bankcard.presenter.CardExchangeRatePresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 二次支付调汇率的handler
 */
class SecondaryPaymentExchangeRateHandler {
    private var mCardItemModel: CreditCardViewItemModel? = null
    private var mCacheBean: PaymentCacheBean? = null
    private var mFragment: Fragment? = null
    /**
     * Created only on the first handleExchangeRate call and reused after that, so its callbacks
     * stay bound to this handler.
     */
    private var mCardExchangeRatePresenter: CardExchangeRatePresenter? = null
    /**
     * Read only when a built callback fires, so setting it after handleExchangeRate still works if
     * it is set before the callback runs.
     */
    private var mPayCallback: CtripDialogHandleEvent? = null
    private var mCalcPointCallback: CtripDialogHandleEvent? = null

    constructor(cardModel: CreditCardViewItemModel?, cacheBean: PaymentCacheBean?, f: Fragment?) {
        mCardItemModel = cardModel
        mCacheBean = cacheBean
        mFragment = f
    }

    fun handleExchangeRate() {
        // The result picks the path below: on the non-flag path, a positive value opens the
        // currency dialog and zero or less pays directly.
        val payCurrency = CardUtil.calculateForeignCardFree(
            mCardItemModel?.isHaveForeignCardCharge ?: false,
            mCacheBean?.stillNeedToPay!!,
            mCacheBean?.foreignCardCharge ?: 0
        )
        if (mCardExchangeRatePresenter == null)
            mCardExchangeRatePresenter = CardExchangeRatePresenter(
                mFragment,
                mCacheBean,
                payCallback(true),
                cancelCallback()
            )
        // A missing cache bean, page model or selected card, or a card that is not overseas, skips
        // the rate step and pays directly.
        mCacheBean?.let {
            val tCardModel = it.cardViewPageModel ?: run {
                payCallback(false).callBack()
                return
            }
            val tSelectCard = tCardModel.selectCreditCard ?: run {
                payCallback(false).callBack()
                return
            }
            if (!tSelectCard.isOverSea) {
                payCallback(false).callBack()
                return
            }
            // Needs bit 0x02 set in merchantSupport and bit 0x10 set in cardStatusBitMap. For
            // example, 3 and 0x12 pass, but merchantSupport 1 fails.
            if (it.merchantSupport and 0x02 == 0x02 && tCardModel.selectCreditCard!!.cardStatusBitMap.and(0x10) == 0x10) {
                mCalcPointCallback?.callBack()
                mCardExchangeRatePresenter?.sendQueryRateInfo(payCurrency, false)
            } else if (payCurrency > 0) {
                //展示支付币种选择弹窗
                hideHalfHomeFragment(mFragment?.fragmentManager)
                // The half fragment was just hidden, so the presenter's cancel or pay callback
                // must reshow it.
                mCardExchangeRatePresenter?.let { presenter ->
                    presenter.showPayCurrencySelectDialog(
                        payCurrency,
                        false,
                        presenter.TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE!!
                    )
                }
            } else payCallback(false).callBack()

        } ?: payCallback(false).callBack()
    }

    fun setPayCallback(callback: CtripDialogHandleEvent?) {
        mPayCallback = callback
    }

    fun setCalcPointCallback(callback: CtripDialogHandleEvent?) {
        mCalcPointCallback = callback
    }

    private fun cancelCallback(): CtripDialogHandleEvent {
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                showHalfHomeFragment(mFragment?.fragmentManager)
            }
        }
    }

    /**
     * Only the presenter's instance passes true. The direct paths pass false because the fragment
     * was never hidden on them.
     */
    private fun payCallback(showHalfFragment: Boolean): CtripDialogHandleEvent {
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                if (showHalfFragment)
                    showHalfHomeFragment(mFragment?.fragmentManager)
                mPayCallback?.callBack()
            }
        }
    }

}
