/*
 * Sets padding, text appearance and text on the TextView that the attached IDescriptionView
 * returns. Each setter fetches the text view again on every call. Calls made while no view is
 * attached, or when the view returns no TextView, do nothing. No state is stored, and the setters
 * can be called in any order.
 */
package ctrip.android.pay.presenter

import android.graphics.Rect

import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.view.iview.IDescriptionView

class TextInfoPresenter : CommonPresenter<IDescriptionView>() {

    fun setViewMargin(r: Rect) {
        if (ASMUtils.getInterface("97d1abf7fdded879c94d41e337192393", 1) != null) {
            ASMUtils.getInterface("97d1abf7fdded879c94d41e337192393", 1).accessFunc(1,
                    arrayOf<Any>(r),
                    this@TextInfoPresenter)
            return
        }

        view?.getTextView()?.apply {
            // The Rect's sides are applied as padding, not as margins: left, top, right and bottom
            // go to the same sides of the view.
            setPadding(r.left, r.top, r.right, r.bottom)
        }
    }

    fun setTextStyle(@StyleRes resId: Int) {
        if (ASMUtils.getInterface("97d1abf7fdded879c94d41e337192393", 2) != null) {
            ASMUtils.getInterface("97d1abf7fdded879c94d41e337192393", 2).accessFunc(2,
                    arrayOf<Any>(resId),
                    this@TextInfoPresenter)
            return
        }
        view?.getTextView()?.apply {
            // TextViewCompat applies the text attributes of the style resource to this view.
            TextViewCompat.setTextAppearance(this, resId)
        }
    }

    fun setText(text: CharSequence?) {
        if (ASMUtils.getInterface("97d1abf7fdded879c94d41e337192393", 3) != null) {
            ASMUtils.getInterface("97d1abf7fdded879c94d41e337192393", 3).accessFunc(3,
                    arrayOf<Any?>(text),
                    this@TextInfoPresenter)
            return
        }
        view?.getTextView()?.apply {
            this.text = text
        }
    }

}
