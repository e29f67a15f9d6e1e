/*
 * Inflates and fills the card expiry-date tip row held in a ViewStub inside a caller-supplied root
 * view. The constructor stores the version and inflates at once, using one stub for "A" and the
 * "_B" stub for any other value, null included. setPayCardExpireDateTvStyle later sets the text
 * and shows the row, and view exposes the row's container. Each member first hands the call to an
 * ASMUtils handler when one is returned.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.hotfix.patchdispatcher.ASMUtils
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDrawable
import ctrip.foundation.util.DeviceUtil

class PayCardExpireDateView (context: Context?, rootView: View?, payVersion: String? = "A"){

    private var mPayCardExpireDateView: View? = null
    private var mPayCardExpireDateSvg : SVGImageView? = null
    private var mPayCardExpireDateTv: TextView? = null
    private var mPayVersion: String? = "A"

    init {
        // Must be set before initView, which reads it to pick the stub.
        mPayVersion = payVersion
        initView(context, rootView)
    }

    private fun initView(context: Context?, rootView: View?){
        ASMUtils.getInterface("73bd85f3998c07f49993b72648fc4629",1)?.let { it.accessFunc(1, arrayOf(context, rootView), this); return }

        val stub : ViewStub? = if(mPayVersion == "A") rootView?.findViewById(R.id.pay_viewstub_expirationDate) else rootView?.findViewById(R.id.pay_viewstub_expirationDate_B)
        // The stub is missing when rootView is null or the stub was already inflated, because an
        // inflated ViewStub leaves the hierarchy; then every field stays null and later calls do
        // nothing.
        if(stub != null){
            val inflate = stub.inflate()
            mPayCardExpireDateView = inflate?.findViewById(R.id.pay_ll_restrict_card_layout)
            mPayCardExpireDateView?.background = getDrawable(R.drawable.pay_restrict_card_tip_bottm_bg)
            mPayCardExpireDateSvg = inflate?.findViewById<View>(R.id.pay_svg_restrict_card) as SVGImageView
            val params = mPayCardExpireDateSvg?.layoutParams as LinearLayout.LayoutParams
            // The icon's height is set to 11 dp converted to pixels, and the width is left as the
            // layout defines it.
            params?.height = DeviceUtil.getPixelFromDip(11f)
            mPayCardExpireDateSvg?.layoutParams = params
            mPayCardExpireDateSvg?.setSvgSrc(R.raw.pay_cardexpire_date, context)
            mPayCardExpireDateSvg?.setSvgPaintColor(getColor(R.color.pay_color_979797))
            mPayCardExpireDateTv = inflate?.findViewById<View>(R.id.pay_restrict_card_layout) as TextView
        }
    }

    fun setPayCardExpireDateTvStyle(spannableString: SpannableString?){
        ASMUtils.getInterface("73bd85f3998c07f49993b72648fc4629",2)?.let { it.accessFunc(2, arrayOf(spannableString), this); return }

        mPayCardExpireDateTv?.let {
            it.setText(spannableString)
            // LinkMovementMethod lets any ClickableSpan in the text respond to taps; the row
            // becomes visible only once text has been set here.
            it.movementMethod = LinkMovementMethod.getInstance()
            mPayCardExpireDateView?.visibility = View.VISIBLE
        }
    }

    val view: View? get() {
        ASMUtils.getInterface("73bd85f3998c07f49993b72648fc4629",3)?.let { return it.accessFunc(3, arrayOf<Any>(), this) as View? }

        return mPayCardExpireDateView
    }

}
