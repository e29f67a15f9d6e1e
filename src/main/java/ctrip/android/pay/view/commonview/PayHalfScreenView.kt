package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R

/**
 * The frame of a half-screen page: its title bar (back, title, close, a line under it) and the
 * page's content below. PayBaseHalfScreenFragment puts its content in it.
 */
class PayHalfScreenView(context: Context) : LinearLayout(context) {

    val titleView: PayHalfScreenTitleView = PayHalfScreenTitleView(context)
    val contentLayout: FrameLayout = FrameLayout(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}

/**
 * The half-screen title bar: a back button, the title, a close button and the line under them.
 */
class PayHalfScreenTitleView(context: Context) : LinearLayout(context) {

    val backView: TextView = TextView(context)
    val titleTextView: TextView = TextView(context)
    val closeView: TextView = TextView(context)
    private val lineView: View = View(context)

    init {
        orientation = VERTICAL
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        backView.text = "<"
        closeView.text = context.getString(R.string.pay_cancel)
        titleTextView.gravity = Gravity.CENTER
        titleTextView.setTextColor(Color.BLACK)
        bar.addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        bar.addView(titleTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(closeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        lineView.setBackgroundColor(Color.LTGRAY)
        addView(lineView, LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    fun setTitle(title: CharSequence?) {
        titleTextView.text = title
    }

    /** The back button's visibility (View.VISIBLE, INVISIBLE or GONE). */
    fun setBackSvgShow(visibility: Int) {
        backView.visibility = visibility
    }

    fun setLineVisibility(visibility: Int) {
        lineView.visibility = visibility
    }

    fun setBackSvgClickListener(listener: OnClickListener?) {
        backView.setOnClickListener(listener)
    }

    fun setCloseSvgClickListener(listener: OnClickListener?) {
        closeView.setOnClickListener(listener)
    }
}
