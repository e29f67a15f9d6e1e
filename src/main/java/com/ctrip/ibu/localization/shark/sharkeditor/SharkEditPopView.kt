/*
 * A dialog that shows which Shark entry produced a tagged string and lets the user preview an
 * edited replacement on the tapped view. Both constructors inflate the layout first, so the
 * synthetic view references used in setData resolve. setData must then be called with the tagged
 * text to fill the fields and wire the three buttons.
 */
package com.ctrip.ibu.localization.shark.sharkeditor

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.TextView
import com.ctrip.ibu.localization.R
import com.ctrip.ibu.localization.Shark
import kotlinx.android.synthetic.main.localization_editor_pop_view.*

class SharkEditPopView : Dialog {
    private var originValue = ""
    private var newValue = ""
    private var sharkKey = ""

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView(context)
    }

    private fun initView(context: Context) {
        val resource = R.layout.localization_editor_pop_view;
        val contentView = View.inflate(context,resource,null)
        setContentView(contentView)
    }

    fun setData(textView: TextView, originValue : String) {
        try {
            // getValue throws when the tagged text has no entry in SharkEditor's map; the catch
            // below logs it and rethrows it as IllegalArgumentException.
            val sharkData = SharkEditor.instance.valuesMap.getValue(originValue)
            sharkKey = sharkData.sharkKey
            tvSharkKey.text = sharkKey
            val appid = sharkData.appid
            this.originValue = originValue
            // The shown original is re-read by appid and key rather than taken from the argument,
            // then shown without its bind id.
            this.originValue = Shark.getStringWithAppid(appid,sharkKey)
            tvOriginValue.text = SharkEditor.instance.getTextWithoutBindID(this.originValue)
            newValue = this.originValue
            etContent.setText(SharkEditor.instance.getTextWithoutBindID(newValue))
            this.tvAppId.text = appid
            this.tvLocale.text = sharkData.locale

            btnClear.setOnClickListener {
                etContent.setText("")
            }
            btnCancel.setOnClickListener {
                this.dismiss()
            }
            btnPreview.setOnClickListener {
                // Preview only sets the edited text on the tapped view; nothing here writes it
                // back to SharkEditor or Shark.
                this.dismiss()
                textView.text = SpannableString(etContent.text.toString())
            }
        } catch (e: Exception) {
            Log.e("SharkEdit", "SharkEdit", e)
            throw IllegalArgumentException("set data error")
        }
    }
}
