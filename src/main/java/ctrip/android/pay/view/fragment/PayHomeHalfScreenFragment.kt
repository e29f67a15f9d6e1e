package ctrip.android.pay.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import ctrip.android.pay.R
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The home of the half-screen stack: a dimmed cover over the page with the container
 * pay_halfscreen_content_fl at its bottom. The first page goes into the container when the home
 * is shown; later pages are added over it (PayHalfScreenUtil). Taking the home away, by a tap on
 * the cover or by removeFragment, reports mCallBack.
 */
class PayHomeHalfScreenFragment : PaymentBaseFragment() {

    private var mFirstFragment: PaymentBaseFragment? = null
    private var mCallBack: CtripDialogHandleEvent? = null

    fun setMCallBack(callBack: CtripDialogHandleEvent?) {
        mCallBack = callBack
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val cover = FrameLayout(inflater.context)
        cover.setBackgroundColor(Color.parseColor("#80000000"))
        cover.isClickable = true
        cover.setOnClickListener { removeFragment() }
        val content = FrameLayout(inflater.context)
        content.id = R.id.pay_halfscreen_content_fl
        content.isClickable = true
        cover.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        return cover
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val first = mFirstFragment ?: return
        mFirstFragment = null
        val manager = fragmentManager ?: return
        if (!first.isAdded) {
            manager.beginTransaction()
                    .add(R.id.pay_halfscreen_content_fl, first, first.tagName)
                    .commitAllowingStateLoss()
        }
    }

    /** Takes the home and every page in it away, then reports the callback. */
    fun removeFragment() {
        removeAllFragment()
        mCallBack?.callBack()
    }

    /** Takes the pages in the container and the home away, without the callback. */
    fun removeAllFragment() {
        val manager = fragmentManager ?: return
        if (manager.isDestroyed) return
        val transaction = manager.beginTransaction()
        for (fragment in manager.fragments) {
            if (fragment != null && fragment !== this && fragment.id == R.id.pay_halfscreen_content_fl) {
                transaction.remove(fragment)
            }
        }
        transaction.remove(this)
        transaction.commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newInstance(fragment: PaymentBaseFragment): PayHomeHalfScreenFragment {
            val home = PayHomeHalfScreenFragment()
            home.mFirstFragment = fragment
            return home
        }
    }
}
