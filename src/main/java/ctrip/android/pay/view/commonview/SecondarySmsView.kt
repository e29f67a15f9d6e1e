/*
 * A secondary variant of SmsButton: it has a transparent background and 13dp text whose colour
 * comes from a selector keyed on the enabled state.
 */
package ctrip.android.pay.view.commonview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue

import androidx.core.content.res.ResourcesCompat

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.R

class SecondarySmsView @SuppressLint("ResourceType") @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SmsButton(context, attrs, defStyle) {

    override fun setEnabled(enabled: Boolean) {
        // Hand the call over to an installed hotfix patch, if there is one
        if (ASMUtils.getInterface("6d45f38a21b10c5a99c2fcfe2d2e114c", 1) != null) {
            ASMUtils.getInterface("6d45f38a21b10c5a99c2fcfe2d2e114c", 1).accessFunc(1, arrayOf<Any?>((if (enabled) 1 else 0).toByte()), this)
            return
        }
        super.setEnabled(enabled)
        // Copies the enabled state to the inner text view so that its colour selector switches
        // between enabled and disabled colours.
        mText.isEnabled = enabled
    }

    init {
        mText.setTextColor(ResourcesCompat.getColorStateList(resources, R.drawable.pay_secondary_sms_text_selector, null))
        // The size is in dip rather than sp, so it does not change with the system font-size
        // setting.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        setBackgroundColor(Color.TRANSPARENT)
    }
}
