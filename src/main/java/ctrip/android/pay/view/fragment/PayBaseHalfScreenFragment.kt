package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import ctrip.android.pay.R
import ctrip.android.pay.view.commonview.PayHalfScreenView
import ctrip.android.pay.view.utils.removeFragment

/**
 * A page of the half-screen stack (PayHomeHalfScreenFragment holds the pages). The page gives its
 * content in initContentView; this class puts it under a title bar (mRootView, id
 * pay_fl_custom_view) at the bottom of payRootView, then runs initView and initPresenter. The
 * title's back and close buttons take the page off the stack.
 */
abstract class PayBaseHalfScreenFragment : PaymentBaseFragment() {

    /** The frame of the page: title bar and content. Null until the view is created. */
    var mRootView: PayHalfScreenView? = null
        protected set

    /** The page's whole view; SoftHideKeyBoardUtil moves the frame in it over the keyboard. */
    var payRootView: View? = null
        protected set

    /** Whether the page keeps a bottom bar under its content; pages set it in initParams. */
    protected var mIsHaveBottom = true

    abstract fun initContentView(): View

    open fun initParams() {}

    open fun initView() {}

    open fun initPresenter() {}

    open fun startLoading() {}

    open fun closeLoading() {}

    /** Height of the content in pixels; 0 or less leaves the content at its own height. */
    open fun getContentHeight(): Int = 0

    /** Close takes this page off the stack (the whole stack when it is the last page). */
    open fun clickCloseIcon() {
        removeFragment(fragmentManager, this)
    }

    /** Back takes this page off the stack, as close does. */
    open fun clickBackIcon() {
        removeFragment(fragmentManager, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initParams()
        val root = RelativeLayout(inflater.context)
        val frame = PayHalfScreenView(inflater.context)
        frame.id = R.id.pay_fl_custom_view
        frame.titleView.setBackSvgClickListener(View.OnClickListener { clickBackIcon() })
        frame.titleView.setCloseSvgClickListener(View.OnClickListener { clickCloseIcon() })
        mRootView = frame
        payRootView = root
        val content = initContentView()
        val height = getContentHeight()
        // The content's own margins are kept; its width fills the frame.
        val contentParams = (content.layoutParams as? ViewGroup.MarginLayoutParams)?.let { FrameLayout.LayoutParams(it) }
                ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        contentParams.height = if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        frame.contentLayout.addView(content, contentParams)
        val frameParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        root.addView(frame, frameParams)
        initView()
        initPresenter()
        return root
    }
}
