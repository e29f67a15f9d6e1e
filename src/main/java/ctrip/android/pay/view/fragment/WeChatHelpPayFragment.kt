/*
 * Builds the help-pay explanation page in code, with a text and two clickable lines, and reports
 * the user's choice to the callback given to newInstance. The two lines differ only in the flag
 * they pass to exit, which asks the exchange controller to remove this fragment before calling
 * onExist. newInstance is the setup path: it stores the cache bean and the callback in fields that
 * a plain construction leaves null. With a null callback, leaving the page removes it without
 * telling anyone.
 */
package ctrip.android.pay.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.R
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * WeChat help-pay: a friend pays the order by scanning its code in WeChat. The page explains it
 * and offers to ask a friend; leaving it reports onExist(true) when the user chose help-pay (the
 * pay page then switches to it) and onExist(false) when closed.
 */
class WeChatHelpPayFragment : Fragment() {

    interface WeChatHelpPayInterface {
        fun onExist(hasRequested: Boolean)
    }

    private var mCacheBean: PaymentCacheBean? = null
    private var mCallback: WeChatHelpPayInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        // Clickable, so taps on the white page are taken by it instead of reaching the views
        // beneath it.
        layout.isClickable = true
        val text = TextView(inflater.context)
        text.text = getString(R.string.pay_card_not_enough_item_wechathelp)
        layout.addView(text)
        val request = TextView(inflater.context)
        request.id = R.id.pay_wechat_help_request
        request.text = getString(R.string.pay_wechat_help_request)
        request.setOnClickListener { exit(true) }
        layout.addView(request)
        val close = TextView(inflater.context)
        close.id = R.id.pay_wechat_help_close
        close.text = getString(R.string.pay_card_not_enough_item_close)
        close.setOnClickListener { exit(false) }
        layout.addView(close)
        return layout
    }

    private fun exit(hasRequested: Boolean) {
        // Removal is requested before onExist runs, so the callback acts while this page is
        // already on its way out.
        CtripFragmentExchangeController.removeFragment(fragmentManager, this)
        mCallback?.onExist(hasRequested)
    }

    companion object {
        const val TAG = "WeChatHelpPayFragment"

        @JvmStatic
        fun newInstance(cacheBean: PaymentCacheBean?, callback: WeChatHelpPayInterface?): WeChatHelpPayFragment {
            val fragment = WeChatHelpPayFragment()
            fragment.mCacheBean = cacheBean
            fragment.mCallback = callback
            return fragment
        }
    }
}
