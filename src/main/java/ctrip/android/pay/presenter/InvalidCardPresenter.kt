/*
 * Handles a card that has turned out to be unusable on the pay type screen. showPrompt shows a
 * two-button alert through the attached PayTypeFragment. deleteCard removes currentCard from
 * bankListOfUsed by matching cardInfoId, and refreshAfterDeletingCard then selects the next usable
 * card from that list, or resets the pay info when none is left. Callers must set both fields
 * first, and must call deleteCard before the refresh, because the refresh does not itself skip
 * currentCard.
 */
package ctrip.android.pay.presenter

import androidx.fragment.app.Fragment

import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.view.fragment.PayTypeFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.handle.PriceType

class InvalidCardPresenter : CommonPresenter<PayTypeFragment>() {

    var currentCard: CreditCardViewItemModel? = null
    var bankListOfUsed : MutableList<CreditCardViewItemModel>? = null

    fun showPrompt(promptTitle : String?, promptContent: String, leftCbk: CtripDialogHandleEvent, rightCbk: CtripDialogHandleEvent) {
        // Does nothing when no fragment is attached. The callbacks reach showExcute in the order
        // rightCbk, then leftCbk.
        val fragment : Fragment = view ?: return
        val btnStr = getString(R.string.pay_change_pay_type)
        val replaceStr = getString(R.string.pay_card_update_info)
        AlertUtils.showExcute(fragment,
                promptTitle,
                promptContent,
                btnStr,
                replaceStr,
                "pay.error.alert.card.update.info",
                false,
                false,
                true,
                rightCbk,
                leftCbk)
    }

    fun deleteCard() {
        if(currentCard == null) return
        // Only the first card with an equal cardInfoId is removed; a null id matches nothing.
        var currentId = currentCard?.cardInfoId
        val item = bankListOfUsed?.iterator()
        while (item != null && item.hasNext()) {
            val userCard = item.next()
            val id = userCard.cardInfoId
            if (currentId != null && currentId == id) {
                item.remove()
                break
            }
        }
    }

    fun refreshAfterDeletingCard(stillNeedToPay: PriceType?) {
        if (bankListOfUsed == null) return
        val next = bankListOfUsed?.find {
            var mIsCardSwitch = it.isCardSwitch
            // A card is skipped when isCardSwitch is set, or when its limit is nonzero and below
            // the amount still to pay. For example, a limit of 10000 against 15000 to pay skips
            // the card, while a limit of 0 is never checked. A null stillNeedToPay counts as 0.
            if (it.maxPayLimitAmount.priceValue != 0L && (stillNeedToPay?.priceValue ?: 0L) > it.maxPayLimitAmount.priceValue) {
                mIsCardSwitch = true
            }
            return@find !(it.isCardSwitch || mIsCardSwitch)
        }
        if(next == null) { // 从已使用列表里也找不到符合条件的卡
            // An empty PayInfoModel replaces the selection before the default layout is rebuilt;
            // otherwise the first qualifying card is selected.
            view?.updateSelectPayData(PayInfoModel())
            view?.initDefaultPayInfoLayout()
        } else {
            view?.onBankSelected(next, false, null)
        }
    }
}
