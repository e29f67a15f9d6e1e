/*
 * Offers a discount choice before payment goes on: it holds the discounts, a message template, a
 * pay type name, a source code, a log model and a callback set by the setters. It then either
 * shows a continue-or-cancel alert when no discounts are held, or opens a custom dialog under
 * TAG_DIALOG_DISCOUNT. getCustomView builds that dialog's list from the same fields. Each user
 * choice logs a trace code picked by source and then reports to DiscountCallback as cancel,
 * continue or a chosen discount.
 */
package ctrip.android.pay.presenter

import android.view.View

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString as getPayString
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.commonview.CommonChoiceView
import ctrip.android.pay.view.fragment.PayTypeFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

class PayDiscountPresenter : CommonPresenter<PayTypeFragment>() {
    private var discounts: ArrayList<PDiscountInformationModel>? = null
    private var message: CharSequence? = null
    private var payTypeName: String? = null
    private var callback: DiscountCallback? = null
    /**
     * Only the values 1 and 2 select trace codes in the click handlers; any other value, or null,
     * logs nothing but still calls the callback.
     */
    private var source: Int? = null

    private var logModel: LogTraceViewModel? = null

    fun setDiscounts(discounts: ArrayList<PDiscountInformationModel>?) {
        // When ASMUtils.getInterface returns a non-null object for this key and index, the call
        // goes to its accessFunc and the body below is skipped; every method and listener here
        // opens with the same check, each with its own index.
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 1) != null) {
            ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 1).accessFunc(1, arrayOf(discounts), this)
            return
        }

        this.discounts = discounts
    }

    fun setMessage(msg: CharSequence?) {
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 2) != null) {
            ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 2).accessFunc(2, arrayOf(msg), this)
            return
        }

        message = msg
    }

    fun setCallback(callback: DiscountCallback) {
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 3) != null) {
            ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 3).accessFunc(3, arrayOf(callback), this)
            return
        }

        this.callback = callback
    }

    fun setPayTypeName(payTypeName: String?) {
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 4) != null) {
            ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 4).accessFunc(4, arrayOf(payTypeName), this)
            return
        }

        this.payTypeName = payTypeName
    }


    fun setSource(source: Int) {
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 5) != null) {
            ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 5).accessFunc(5, arrayOf(source), this)
            return
        }

        this.source = source
    }

    fun setLogModel(logModel: LogTraceViewModel?) {
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 6) != null) {
            ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 6).accessFunc(6, arrayOf(logModel), this)
            return
        }

        this.logModel = logModel
    }

    /**
     * Fields are read when this runs and again when a button or item is clicked, so setters called
     * later still change what the handlers see.
     */
    fun showDiscountAlert() {
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 7) != null) {
            ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 7).accessFunc(7, arrayOf(), this)
            return
        }

        // Without an attached view nothing is shown and no callback ever fires.
        val fragment: PayTypeFragment = getView() ?: return

        if (CommonUtil.isListEmpty(discounts)) {
            var msg = message?.toString()
            // Every "{0}" in the message becomes the pay type name, so "Use {0}?" with "Card"
            // gives "Use Card?"; a null or empty name leaves the placeholder as it is.
            if (!payTypeName.isNullOrEmpty()) {
                msg = msg?.replace("{0}", payTypeName!!)
            }
            // Confirming runs the continue path and dismissing runs the cancel path;
            // "card.bin.dialog.discount" is passed as the alert's tag.
            AlertUtils.showExcute(fragment, "", msg,
                    getPayString(R.string.continue_pay),
                    getPayString(R.string.pay_cancel), "card.bin.dialog.discount",
                    false, false, false, object : CtripDialogHandleEvent {
                override fun callBack() {
                    if (ASMUtils.getInterface("ac6c72d4617ac14a3c638edd852eca3b", 1) != null) {
                        ASMUtils.getInterface("ac6c72d4617ac14a3c638edd852eca3b", 1).accessFunc(1, arrayOf(), this)
                        return
                    }
                    // With source 1 a confirm logs the commit-payment code, with 2 the SMS-send
                    // code.
                    when (source) {
                        1 -> logTrace("o_pay_commit_payment_discount_invalid_then_continue")
                        2 -> logTrace("o_pay_sms_send_discount_invalid_then_continue")
                    }
                    callback?.onContinue()
                }
            }, object : CtripDialogHandleEvent {
                override fun callBack() {
                    if (ASMUtils.getInterface("61b32e0ef74a3a36f9391f689f763d08", 1) != null) {
                        ASMUtils.getInterface("61b32e0ef74a3a36f9391f689f763d08", 1).accessFunc(1, arrayOf(), this)
                        return
                    }
                    when (source) {
                        1 -> logTrace("o_pay_commit_payment_discount_invalid_then_cancel")
                        2 -> logTrace("o_pay_sms_send_discount_invalid_then_cancel")
                    }
                    callback?.onCancel()
                }
            })
            return
        }

        // With discounts present, the dialog is requested under TAG_DIALOG_DISCOUNT; getCustomView
        // builds the view for that same tag.
        val manager = fragment.fragmentManager
        PayTypeFragmentUtil.showCustomerDialogWithDiffTag(TAG_DIALOG_DISCOUNT, manager, fragment, fragment.activity)
    }


    /**
     * Returns null for any tag other than TAG_DIALOG_DISCOUNT, and also when no view is attached.
     */
    fun getCustomView(tag: String): View? {
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 8) != null) {
            return ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 8).accessFunc(8, arrayOf(tag), this) as View?
        }


        if (TAG_DIALOG_DISCOUNT == tag) {
            val fragment: PayTypeFragment = getView() ?: return null
            // Same "{0}" substitution as the alert; a null message ends up shown as an empty
            // string.
            var msg = message?.toString()
            if (!payTypeName.isNullOrEmpty()) {
                msg = msg?.replace("{0}", payTypeName!!)
            }

            // Needs the fragment to still have its activity, since the non-null assertion throws
            // otherwise.
            val builder = CommonChoiceView.Builder(fragment.activity!!)
                    .setMessage(msg ?: "")
                    .setBottom(fragment.getString(R.string.pay_card_not_enough_item_close),
                            object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    if (ASMUtils.getInterface("9bef5da45b8e2587e888da0a7a644303", 1) != null) {
                                        ASMUtils.getInterface("9bef5da45b8e2587e888da0a7a644303", 1).accessFunc(1, arrayOf(view), this)
                                        return
                                    }
                                    // The close button counts as turning down the other available
                                    // discounts, so it logs the "unselected" code before calling
                                    // onCancel.
                                    when (source) {
                                        1 -> logTrace("o_pay_commit_payment_discount_unselected_other_available")
                                        2 -> logTrace("o_pay_sms_send_discount_unselected_other_available")
                                    }
                                    // The dialog fragment is removed by its tag before the
                                    // callback runs, so the callback sees it gone.
                                    CtripFragmentExchangeController.removeFragment(fragment.fragmentManager, TAG_DIALOG_DISCOUNT)
                                    callback?.onCancel()
                                }
                            })
                    .setOnItemClickListener(object : CommonChoiceView.OnItemClickListener {
                        override fun onItemClick(parent: CommonChoiceView, view: View, position: Int) {
                            if (ASMUtils.getInterface("fdba915b2d4b99bc714dc21edca47604", 1) != null) {
                                ASMUtils.getInterface("fdba915b2d4b99bc714dc21edca47604", 1).accessFunc(1, arrayOf(parent, view, position), this)
                                return
                            }
                            when (source) {
                                1 -> logTrace("o_pay_commit_payment_discount_selected_other_available")
                                2 -> logTrace("o_pay_sms_send_discount_selected_other_available")
                            }
                            CtripFragmentExchangeController.removeFragment(fragment.fragmentManager, TAG_DIALOG_DISCOUNT)
                            // Position maps straight to a list index because items are added below
                            // in list order: with discounts [A, B], tapping the second row gives
                            // position 1 and reports B.
                            val discount = discounts?.get(position)
                            callback?.onChooseDiscount(discount!!)
                        }

                    })

            // Items are added after the listeners are set but before build, so the built view
            // holds one row per discount title.
            discounts?.forEach {
                builder.addItem(it.discountTitle)
            }
            return builder.build()
        }

        return null
    }

    /**
     * Sends the code with whatever log model was set, which may be null.
     */
    private fun logTrace(code: String) {
        if (ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 9) != null) {
            ASMUtils.getInterface("c9757adde1951f1b1b22fbab1049dbda", 9).accessFunc(9, arrayOf(code), this)
            return
        }

        PayLogTraceUtil.logTrace(logModel, code)
    }

    /**
     * Exactly one method is called per user choice: onContinue only from the no-discount alert,
     * onChooseDiscount only from the list, and onCancel from either the alert or the list's close
     * button.
     */
    interface DiscountCallback {
        fun onCancel()
        fun onContinue()
        fun onChooseDiscount(discount: PDiscountInformationModel)
    }

    /**
     * Only onCancel gets an empty default here; implementers must still supply onContinue and
     * onChooseDiscount.
     */
    abstract class DiscountCallbackAdapter : DiscountCallback {
        override fun onCancel() {
            if (ASMUtils.getInterface("3d59f8d29f82f5f89cbea552f0f8b2d3", 1) != null) {
                ASMUtils.getInterface("3d59f8d29f82f5f89cbea552f0f8b2d3", 1).accessFunc(1, arrayOf(), this)
                return
            }
        }
    }

    companion object {
        /**
         * Shared by showDiscountAlert, getCustomView and both removeFragment calls, so all of them
         * address the same dialog.
         */
        const val TAG_DIALOG_DISCOUNT = "PayDiscountPresenter.tag.dialog.discount"
    }
}
