/*
 * A horizontal row for a points option that switches between three states: a centred spinning
 * loading icon with text, an error message followed by a tappable retry link, and a styled title,
 * amount and remark with a rule icon. Each state method sets which child views are shown and the
 * gravity of the loading icon's parent. showError and loading hide the switch, while setPointInfo
 * leaves it alone, so setSwitch is called separately to show it. The switch property hands out the
 * switch widget itself.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getString
import ctrip.foundation.util.DeviceUtil

import kotterknife.bindView

class PayTypePointInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Resolved lazily on first access, so it only works after init has inflated the layout into
     * this view.
     */
    private val svgLoading by bindView<SVGImageView>(R.id.svg_pay_type_info_point_loading)
    private val tvStatement by bindView<TextView>(R.id.tv_pay_type_info_point_statement)
    private val svgRule by bindView<SVGImageView>(R.id.svg_pay_type_info_point_rule)
    private val switchPoint by bindView<Switch>(R.id.switch_pay_type_info_point)

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_type_info_point_item_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        // Keeps every state at least 58dp tall, even when the statement text is a single short
        // line.
        minimumHeight = DeviceUtil.getPixelFromDip(58.toFloat())
        orientation = LinearLayout.HORIZONTAL
        // Only the start side gets padding (10dp); top, right and bottom stay at zero.
        setPadding(DeviceUtil.getPixelFromDip(10f), 0, 0, 0)
    }

    fun showError(errorRemind: CharSequence?, listener: View.OnClickListener?) {
        // Hand the call over to an installed hotfix patch, if there is one
        if (ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 5) != null) {
            ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 5).accessFunc(5, arrayOf<Any?>(errorRemind, listener), this)
            return
        }
        svgLoading.visibility = View.GONE
        // Stops any animation still running on the icon, such as the rotation started in loading,
        // because hiding the view alone does not stop it.
        svgLoading.clearAnimation()
        svgRule.visibility = View.GONE
        switchPoint.visibility = View.GONE
        (svgLoading.parent as? LinearLayout)?.gravity = Gravity.CENTER_VERTICAL
        // The retry text is a clickable span placed right after errorRemind, so tapping it calls
        // listener; a null listener leaves the link coloured but with nothing to call.
        val refresh = getString(R.string.pay_point_fetch_again)
        val statement = CharsHelper.MultiSpanBuilder()
                .append(errorRemind)
                .append(CharsHelper.SpanBuilder(refresh).apply { clickableSpanFrom(0, refresh.length, listener, getColor(R.color.pay_color_19a0f0)) })
                .build()
        tvStatement.text = statement
        // Clickable spans only get tap events when the TextView has a LinkMovementMethod.
        tvStatement.movementMethod = LinkMovementMethod.getInstance()
        // Removes the coloured highlight that would otherwise appear behind the link while it is
        // pressed.
        tvStatement.highlightColor = Color.TRANSPARENT
    }

    fun loading(text: CharSequence?) {
        if (ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 6) != null) {
            ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 6).accessFunc(6, arrayOf<Any?>(text), this)
            return
        }
        svgLoading.visibility = View.VISIBLE
        switchPoint.visibility = View.GONE
        svgRule.visibility = View.GONE
        (svgLoading.parent as? LinearLayout)?.gravity = Gravity.CENTER
        tvStatement.text = text
        Views.rotateView(svgLoading)
    }

    val switch: Switch get() {
        if (ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 7) != null) {
            return ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 7).accessFunc(7, arrayOf<Any?>(), this) as Switch
        }
        return switchPoint
    }

    fun setPointInfo(title: CharSequence?, amount: CharSequence?, remark: CharSequence?, ruleListener: View.OnClickListener?) {
        if (ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 8) != null) {
            ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 8).accessFunc(8, arrayOf<Any?>(title, amount, remark, ruleListener), this)
            return
        }
        svgLoading.visibility = View.GONE
        svgLoading.clearAnimation()
        // The rule icon only appears in this state, and tapping it calls ruleListener.
        svgRule.visibility = View.VISIBLE
        (svgLoading.parent as? LinearLayout)?.gravity = Gravity.CENTER_VERTICAL

        CharsHelper.MultiSpanBuilder()
                .appendAppearance(title, R.style.pay_text_14_333333)
                .append(" ")
                .apply {
                    // A null or blank amount is skipped together with its trailing space; for
                    // example, title "Points" with amount "  " and remark "x" builds "Points x".
                    amount?.takeIf { it.isNotBlank() }?.let {
                        appendAppearance(it, R.style.pay_14_ff9913)
                        append(" ")
                    }
                }
                .apply { remark?.let { appendAppearance(it, R.style.pay_14_999999) } }
                .build()
                .apply { tvStatement.text = this }
        // Passing null removes any earlier listener from the rule icon.
        svgRule.setOnClickListener(ruleListener)
    }

    /**
     * Because of the defaults, a call such as setSwitch(View.GONE) also unchecks the switch and
     * clears its click listener.
     */
    fun setSwitch(visibility: Int, checked: Boolean = false, l: View.OnClickListener? = null) {
        if (ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 9) != null) {
            // The patch receives the Boolean as a byte, 1 for true and 0 for false.
            ASMUtils.getInterface("5e9b4ac407344fe450ab5b6eea5b26ef", 9).accessFunc(9, arrayOf<Any?>(visibility, (if (checked) 1 else 0).toByte(), l), this)
            return
        }
        switchPoint.visibility = visibility
        switchPoint.isChecked = checked
        switchPoint.setOnClickListener(l)
    }
}
