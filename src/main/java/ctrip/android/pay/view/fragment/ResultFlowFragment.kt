/*
 * Shows a result panel built in code, then hands the flow back through the callback's onSuccess.
 * newInstance fills the fields before the fragment is shown, and initContentView turns them into
 * views. onViewCreated schedules the timed report, a tap on the close icon reports early, and
 * report lets only the first of the two through.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A half-screen result page: an icon, a text and an optional sub text. It stays for a moment,
 * then reports onSuccess to the callback (the flow goes on from there).
 * [type] is how many seconds the page stays.
 */
class ResultFlowFragment : PayBaseHalfScreenFragment() {

    private var mType = 0
    private var mIconRes = 0
    private var mText: CharSequence? = null
    private var mSubText: CharSequence? = null
    private var mCallBack: PayForChoiceFragment.OperationCallback? = null
    /**
     * Set by the first report, so the timed post and a close tap give one onSuccess between them.
     */
    private var mReported = false

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initContentView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val icon = ImageView(context)
        if (mIconRes != 0) icon.setImageResource(mIconRes)
        layout.addView(icon)
        val text = TextView(context)
        text.text = mText
        layout.addView(text)
        // Null or empty sub text adds no third view, leaving just the icon and the main text.
        if (!mSubText.isNullOrEmpty()) {
            val sub = TextView(context)
            sub.text = mSubText
            layout.addView(sub)
        }
        return layout
    }

    override fun initView() {
        mRootView?.titleView?.setBackSvgShow(View.INVISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delay is in milliseconds: a type of 3 waits 3000 ms, and a type of 0 posts at once.
        view.postDelayed({ report() }, mType * 1000L)
    }

    override fun clickCloseIcon() {
        report()
    }

    private fun report() {
        // A post that fires after the fragment has been removed returns here without reporting and
        // without setting the flag.
        if (mReported || !isAdded) return
        mReported = true
        mCallBack?.onSuccess(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int, iconRes: Int, text: CharSequence?, subText: CharSequence?,
                        callBack: PayForChoiceFragment.OperationCallback?): ResultFlowFragment {
            val fragment = ResultFlowFragment()
            fragment.mType = type
            fragment.mIconRes = iconRes
            fragment.mText = text
            fragment.mSubText = subText
            fragment.mCallBack = callBack
            return fragment
        }
    }
}
