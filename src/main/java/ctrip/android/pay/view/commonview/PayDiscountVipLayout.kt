package ctrip.android.pay.view.commonview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.iview.IDiscountDisplayedView
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter

/**
 * The VIP coupon strip of the pay-type page (the specified-recommend experiment, versions B, C
 * and D): the pay type's logo, the coupon title and a "use" button. The style number picks the
 * look: 2 logo and title, 3 logo and a larger title, 4 title only.
 */
class PayDiscountVipLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), IDiscountDisplayedView {

    private val logoView = ImageView(context)
    private val titleView = TextView(context)
    private val useView = TextView(context)
    private val mShowList: MutableList<PayDiscountItemModelAdapter> = ArrayList()

    /** The drawable resource of the pay type's logo; 0 shows none. */
    var logo: Int = 0
        set(value) {
            field = value
            if (value != 0) logoView.setImageResource(value) else logoView.setImageDrawable(null)
        }

    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    override val showDiscountList: List<PayDiscountItemModelAdapter>
        get() = mShowList

    init {
        orientation = HORIZONTAL
        useView.text = getString(R.string.pay_recommend_use)
        addView(logoView)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(useView)
    }

    fun setViewStyle(style: Int) {
        logoView.visibility = if (style == 4) View.GONE else View.VISIBLE
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (style == 3) 16f else 14f)
        titleView.typeface = if (style == 3) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setUseClickListener(listener: View.OnClickListener?) {
        useView.setOnClickListener(listener)
    }

    fun setShowDiscountList(list: MutableList<PayDiscountItemModelAdapter>?) {
        mShowList.clear()
        if (list != null) mShowList.addAll(list)
    }
}
