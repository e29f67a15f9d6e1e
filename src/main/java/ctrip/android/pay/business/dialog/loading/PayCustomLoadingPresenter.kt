package ctrip.android.pay.business.dialog.loading

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.PayCustomDialogFragment
import ctrip.android.pay.foundation.callback.Result

/**
 * The pay loading and success toast: the icon and text of the data; type 0 is the loading (it
 * stays until removed), type 1 the success toast (a check mark drawn, then the callback is
 * answered once the mark has been shown).
 */
class PayCustomLoadingPresenter : PayCustomDialogFragment.Presenter {

    override fun createView(fragment: PayCustomDialogFragment, inflater: LayoutInflater, data: Bundle): View? {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setBackgroundColor(Color.parseColor("#CC000000"))
        root.setPadding(48, 36, 48, 36)
        val type = data.getInt("type", 0)
        if (type == 1) {
            val mark = inflater.inflate(R.layout.pay_layout_right_mark, root, false) as RightMarkView
            root.addView(mark)
            mark.startAnimator()
            Handler(Looper.getMainLooper()).postDelayed({
                fragment.sendResult(Result<Parcel>(Result.RESULT_SUCCESS))
            }, mark.getANIMATOR_TIME() + SUCCESS_SHOW_TIME)
        } else {
            val icon = SVGImageView(context)
            icon.setSvgPaintColor(Color.WHITE)
            val iconRes = data.getInt("icon", 0)
            if (iconRes != 0) {
                icon.setSvgSrc(iconRes, context)
            }
            root.addView(icon, LinearLayout.LayoutParams(96, 96))
        }
        val text = TextView(context)
        text.setTextColor(Color.WHITE)
        text.text = data.getString("text")
        text.visibility = if (text.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        root.addView(text)
        return root
    }

    companion object {
        const val TAG = "TAG_DIALOG_PAY_CUSTOM_LOADING"
        /** How long the success toast stays after its check mark is drawn. */
        private const val SUCCESS_SHOW_TIME = 500L
    }
}
