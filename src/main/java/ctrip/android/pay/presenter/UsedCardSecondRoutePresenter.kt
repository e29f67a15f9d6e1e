/*
 * Asks the payment service to re-route a previously used card and reports the outcome through an
 * optional ResultCallback. A caller fills a ParamsBuilder with the card, route model and flags,
 * and may add a SendBuilder for the progress text and cover dialog. requestSecondRoute stores the
 * card and the model's used-card list, then sends the request with serviceCallback. When the reply
 * arrives, serviceCallback turns it into a Result, using the stored list to pick the matching card
 * on success. The companion builds the route model from a PaymentCacheBean.
 */
package ctrip.android.pay.presenter

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.iview.IUsedCardView
import ctrip.business.comm.SOTPClient

class UsedCardSecondRoutePresenter @JvmOverloads constructor(private var resultCallback: ResultCallback<CreditCardViewItemModel, Void?>? = null) : CommonPresenter<IUsedCardView?>() {

    /**
     * Card from the latest requestSecondRoute call, overwritten on every call. It is read when a
     * reply arrives, so a reply to an earlier request is matched against whichever card was stored
     * last.
     */
    private var cardInfo: CreditCardViewItemModel? = null

    /**
     * Used-card list taken from the route model at request time. It is null when no model was
     * given.
     */
    private var bankListOfUsed: ArrayList<CreditCardViewItemModel>? = null

    /**
     * One callback instance is shared by every request sent from this presenter.
     */
    private val serviceCallback: PaySOTPCallback<UsedCardSecondResponse> = object : PaySOTPCallback<UsedCardSecondResponse> {
        override fun onSucceed(usedCardSecondResponse: UsedCardSecondResponse) {
            // Every method in this file starts with the same check. If ASMUtils.getInterface
            // returns a handler for this method's key and index, the call goes to its accessFunc
            // and the body below is skipped.
            if (ASMUtils.getInterface("32fca4bfd77e34a2c65f75e30d780229", 1) != null) {
                ASMUtils.getInterface("32fca4bfd77e34a2c65f75e30d780229", 1).accessFunc(1, arrayOf(usedCardSecondResponse), this)
                return
            }
            // Reads the mutable property once, so the null check and the call use the same value.
            val callback = resultCallback
            // Code 0 marks success. The card slot is null when no entry in the stored list equals
            // cardInfo.
            callback?.onResult(Result(0, usedCardSecondResponse.resultMessage, getUpdatedCardModel()))
        }

        override fun onFailed(sotpError: SOTPClient.SOTPError?) {
            if (ASMUtils.getInterface("32fca4bfd77e34a2c65f75e30d780229", 2) != null) {
                ASMUtils.getInterface("32fca4bfd77e34a2c65f75e30d780229", 2).accessFunc(2, arrayOf(sotpError), this)
                return
            }
            val callback = resultCallback
            // Code -1 marks failure. The message is null when no error object arrives, and no card
            // is passed back.
            callback?.onResult(Result(-1, if (sotpError == null) null else sotpError.errorInfo))
        }
    }

    /**
     * 参数的构造于设置
     */
    class ParamsBuilder {
        /**
         * Defaults: empty id type, second route on, point off, and no model or card.
         * requestSecondRoute sends nothing unless both the model and the card are set.
         */
        private var cardSecondRouteModel: CardSecondRouteModel? = null

        private var idCardType = ""
        private var secondRoute = true

        private var cardInfo: CreditCardViewItemModel? = null
        private var isPoint = false

        fun setCardSecondRouteModel(cardSecondRouteModel: CardSecondRouteModel?): ParamsBuilder {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 1) != null) {
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 1).accessFunc(1, arrayOf(cardSecondRouteModel), this) as ParamsBuilder
            }
            this.cardSecondRouteModel = cardSecondRouteModel
            return this
        }

        /**
         * Unlike the other setters, this returns Unit and cannot be chained, so it must be called
         * as its own statement.
         */
        fun setIdCardType(idType: String) {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 2) != null) {
                ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 2).accessFunc(2, arrayOf(idType), this)
                return
            }
            this.idCardType = idType
        }

        fun setSecondRoute(secondRoute: Boolean): ParamsBuilder {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 3) != null) {
                // Booleans reach the handler as a Byte, 1 for true and 0 for false.
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 3).accessFunc(3, arrayOf((if (secondRoute) 1 else 0).toByte()), this) as ParamsBuilder
            }
            this.secondRoute = secondRoute
            return this
        }

        fun setCardInfo(cardInfo: CreditCardViewItemModel?): ParamsBuilder {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 4) != null) {
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 4).accessFunc(4, arrayOf(cardInfo), this) as ParamsBuilder
            }
            this.cardInfo = cardInfo
            return this
        }

        fun setPoint(isPoint: Boolean): ParamsBuilder {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 5) != null) {
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 5).accessFunc(5, arrayOf((if (isPoint) 1 else 0).toByte()), this) as ParamsBuilder
            }
            this.isPoint = isPoint
            return this
        }

        /**
         * requestSecondRoute reads this to decide whether any request is sent.
         */
        fun getCardSecoundRouteModel(): CardSecondRouteModel? {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 6) != null) {
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 6).accessFunc(6, arrayOf(), this) as CardSecondRouteModel?
            }
            return cardSecondRouteModel
        }

        /**
         * Declared nullable, but the body below always returns the non-null field, which defaults
         * to an empty string.
         */
        fun getIdCardType(): String? {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 7) != null) {
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 7).accessFunc(7, arrayOf(), this) as String?
            }
            return idCardType
        }

        fun isSecondRoute(): Boolean {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 8) != null) {
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 8).accessFunc(8, arrayOf(), this) as Boolean
            }
            return secondRoute
        }

        fun getCardInfo(): CreditCardViewItemModel? {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 9) != null) {
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 9).accessFunc(9, arrayOf(), this) as CreditCardViewItemModel?
            }
            return cardInfo
        }

        fun isPoint(): Boolean {
            if (ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 10) != null) {
                return ASMUtils.getInterface("d46a1b7c6a519975ab2bf0ea3b5c8362", 10).accessFunc(10, arrayOf(), this) as Boolean
            }
            return isPoint
        }
    }

    /**
     * 调用请求的入参builder
     */
    class SendBuilder {
        /**
         * Defaults: jumpFirst off, showCover on, cancellable off, showErrorInfo off, and empty
         * processText. requestSecondRoute reads only showCover and processText.
         */
        private var jumpFirst = false

        /**
         * 调用-控制二次路由弹窗需要
         */
        private var showCover = true
        private var cancellable = false
        private var showErrorInfo = false
        private var processText = ""
        fun setJumpFirst(jumpFirst: Boolean): SendBuilder {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 1) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 1).accessFunc(1, arrayOf((if (jumpFirst) 1 else 0).toByte()), this) as SendBuilder
            }
            this.jumpFirst = jumpFirst
            return this
        }

        /**
         * 控制二次路由是否弹载对应的处理中窗口
         */
        fun setShowCover(showCover: Boolean): SendBuilder {
            // When true, requestSecondRoute passes the view's fragment manager. When false, it
            // passes null.
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 2) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 2).accessFunc(2, arrayOf((if (showCover) 1 else 0).toByte()), this) as SendBuilder
            }
            this.showCover = showCover
            return this
        }

        fun setCancellable(cancellable: Boolean): SendBuilder {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 3) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 3).accessFunc(3, arrayOf((if (cancellable) 1 else 0).toByte()), this) as SendBuilder
            }
            this.cancellable = cancellable
            return this
        }

        fun setShowErrorInfo(showErrorInfo: Boolean): SendBuilder {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 4) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 4).accessFunc(4, arrayOf((if (showErrorInfo) 1 else 0).toByte()), this) as SendBuilder
            }
            this.showErrorInfo = showErrorInfo
            return this
        }

        fun setProcessText(processText: String): SendBuilder {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 5) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 5).accessFunc(5, arrayOf(processText), this) as SendBuilder
            }
            this.processText = processText
            return this
        }

        fun isJumpFirst(): Boolean {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 6) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 6).accessFunc(6, arrayOf(), this) as Boolean
            }
            return jumpFirst
        }

        fun isShowCover(): Boolean {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 7) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 7).accessFunc(7, arrayOf(), this) as Boolean
            }
            return showCover
        }

        fun isCancellable(): Boolean {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 8) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 8).accessFunc(8, arrayOf(), this) as Boolean
            }
            return cancellable
        }

        fun isShowErrorInfo(): Boolean {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 9) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 9).accessFunc(9, arrayOf(), this) as Boolean
            }
            return showErrorInfo
        }

        fun getProcessText(): String {
            if (ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 10) != null) {
                return ASMUtils.getInterface("255efaf7475eb6a320aa8325290c108a", 10).accessFunc(10, arrayOf(), this) as String
            }
            return processText
        }
    }

    /**
     * Uses a fresh SendBuilder, so the cover is requested with an empty process text.
     */
    fun requestSecondRoute(params: ParamsBuilder) {
        if (ASMUtils.getInterface("c4c4723aff8bef5c3a2ae2950dab8fec", 2) != null) {
            ASMUtils.getInterface("c4c4723aff8bef5c3a2ae2950dab8fec", 2).accessFunc(2, arrayOf(params), this)
            return
        }
        requestSecondRoute(params, SendBuilder())
    }

    fun requestSecondRoute(params: ParamsBuilder, send: SendBuilder) {
        if (ASMUtils.getInterface("c4c4723aff8bef5c3a2ae2950dab8fec", 1) != null) {
            ASMUtils.getInterface("c4c4723aff8bef5c3a2ae2950dab8fec", 1).accessFunc(1, arrayOf(params, send), this)
            return
        }
        // Both fields are assigned before the null check. A call missing the card or the model
        // still replaces the state kept from the previous request.
        cardInfo = params.getCardInfo()
        val cardSecondRouteModel = params.getCardSecoundRouteModel()
        bankListOfUsed = cardSecondRouteModel?.bankListOfUsed
        // If either value is null, nothing is sent and resultCallback is never called, so the
        // caller gets no result at all.
        if (cardSecondRouteModel != null && cardInfo != null) {
            // The !! relies on the null check in the condition above. The fragment manager is also
            // null when the view or its fragment is missing, not only when showCover is false.
            PaymentSOTPClient.sendUsedCardSecondRequest(cardSecondRouteModel, cardInfo!!, params.getIdCardType(), params.isSecondRoute(), params.isPoint(), serviceCallback,
                send.getProcessText(), if (send.isShowCover()) view?.fragment?.fragmentManager else null)
        }
    }

    /**
     * 更新list的引用
     */
    private fun getUpdatedCardModel(): CreditCardViewItemModel? {
        if (ASMUtils.getInterface("c4c4723aff8bef5c3a2ae2950dab8fec", 3) != null) {
            return ASMUtils.getInterface("c4c4723aff8bef5c3a2ae2950dab8fec", 3).accessFunc(3, arrayOf(), this) as CreditCardViewItemModel?
        }
        // Finds the first list entry that equals cardInfo under ==, meaning equals(), and returns
        // that list instance rather than cardInfo itself. Example: with list [A, B] and cardInfo
        // equal to B, the result is B as held in the list.
        if (bankListOfUsed != null && cardInfo != null) {
            for (creditCardViewItemModel in bankListOfUsed!!) {
                if (creditCardViewItemModel == cardInfo) {
                    return creditCardViewItemModel
                }
            }
        }
        // Reached when the list or the card is null, or when no entry matches.
        return null
    }

    companion object {
        @JvmStatic
        fun getCardSecondRouteModel(paymentCacheBean: PaymentCacheBean?): CardSecondRouteModel? {
            if (ASMUtils.getInterface("fcd604d53ec27f38e78ed6c6ac2802c7", 1) != null) {
                return ASMUtils.getInterface("fcd604d53ec27f38e78ed6c6ac2802c7", 1).accessFunc(1, arrayOf(paymentCacheBean), this) as CardSecondRouteModel?
            }
            // Returns null for a null bean, which leaves requestSecondRoute sending nothing if
            // that result is passed on.
            if (paymentCacheBean != null) {
                // Each call builds a new model. Only the three fields set below come from the
                // bean; the rest keep CardSecondRouteModel's defaults.
                val cardSecondRouteModel = CardSecondRouteModel()
                with(cardSecondRouteModel) {
                    payOrderInfoViewModel = paymentCacheBean.orderInfoModel
                    cardViewPageModel = paymentCacheBean.cardViewPageModel
                    // This list becomes the source that getUpdatedCardModel searches after a
                    // successful reply.
                    bankListOfUsed = paymentCacheBean.bankListOfUsed
                }
                return cardSecondRouteModel
            }
            return null
        }
    }
}
