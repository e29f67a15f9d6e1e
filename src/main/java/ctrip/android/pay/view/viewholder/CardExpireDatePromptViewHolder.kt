/*
 * Builds and controls the card expiry-date prompt for a payment page. createView constructs a
 * PayCardExpireDateView and gives it a text made of a label and a fill hint; the hint is styled
 * and clickable, and a click calls the dialog handle event's callBack. initView must run first:
 * getView, hideCardExpireDateView and showCardExpireDateView read the view field, which is null
 * until then, so before that they return null or do nothing. Each method first passes the call to
 * an ASMUtils interface when one is returned.
 */
package ctrip.android.pay.view.viewholder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.View

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.commonview.PayCardExpireDateView
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * mPayVersion defaults to "A" and is passed unchanged to PayCardExpireDateView.
 */
class CardExpireDatePromptViewHolder(mRootView: View?, mContext: Context?, mPayCommonHandleEvent: CtripDialogHandleEvent?, mPayVersion: String = "A") : IPayBaseViewHolder {


  private val mRootView: View? = mRootView
  private val mContext: Context? = mContext
  private val mPayCommonHandleEvent: CtripDialogHandleEvent? = mPayCommonHandleEvent
  private var mPayVersion = mPayVersion
  private var mPayCardExpireDateView: PayCardExpireDateView? = null

  override fun initView(): View? {
    if (ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 1) != null) {
      return ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 1).accessFunc(1, arrayOf<Any>(), this) as View?
    }
    return createView()
  }

  override fun getView(): View? {
    if (ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 2) != null) {
      return ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 2).accessFunc(2, arrayOf<Any>(), this) as View?
    }
    // Returns null until initView has created the view.
    return mPayCardExpireDateView?.view
  }

  /**
   * Apart from the ASMUtils handoff, there is no local refresh work.
   */
  override fun refreshView() {
    if (ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 3) != null) {
      ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 3).accessFunc(3, arrayOf<Any>(), this)
      return
    }

  }

  private fun createView(): View? {
    if (ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 4) != null) {
      return ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 4).accessFunc(4, arrayOf<Any>(), this) as View?
    }
    //有效期填写提示
    mPayCardExpireDateView = PayCardExpireDateView(mContext, mRootView, mPayVersion)
    // The style id is mapped through CodeBasedThemeHelper.getStyleId to the text appearance used
    // for the fill hint.
    mPayCardExpireDateView?.setPayCardExpireDateTvStyle(initCardExpireDate(15))
    return mPayCardExpireDateView?.view
  }

  /**
   * 初始化预填字
   */
  private fun initCardExpireDate(styleId: Int): SpannableString {
    if (ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 5) != null) {
      return ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 5).accessFunc(5, arrayOf<Any>(styleId), this) as SpannableString
    }
    val mStrListTime = getString(R.string.pay_card_expire_date_str)
    val mStrFillListTime = getString(R.string.pay_card_expire_date_fill_str)
    // A single space joins the label and the hint; the span offsets below add 1 to skip it.
    // Example: a 3-character label and a 4-character hint give a total length of 8, and the spans
    // cover indices 4 to 8, which is the hint only.
    val mStrTotal = "$mStrListTime $mStrFillListTime"
    val spannableString = SpannableString(mStrTotal)
    val clickableSpan = object : ClickableSpan() {
      override fun onClick(widget: View) {
        // The click does nothing when no handle event was given.
        if (mPayCommonHandleEvent != null) {
          mPayCommonHandleEvent.callBack()
        }
      }

      override fun updateDrawState(ds: TextPaint) { //设置文字颜色
        // Replaces ClickableSpan's default link colour and underline with the agreement colour and
        // no underline.
        ds.color = getColor(R.color.pay_agreement)
        ds.isUnderlineText = false
      }
    }
    // Both spans use the same exclusive range, so text typed at either edge is neither styled nor
    // clickable.
    spannableString.setSpan(TextAppearanceSpan(mContext, CodeBasedThemeHelper.getStyleId(styleId)), mStrListTime.length + 1, mStrListTime.length + mStrFillListTime.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableString.setSpan(clickableSpan, mStrListTime.length + 1, mStrListTime.length + mStrFillListTime.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
  }

  /**
   * 隐藏信用卡有效期填写
   */
  fun hideCardExpireDateView() {
    if (ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 6) != null) {
      ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 6).accessFunc(6, arrayOf<Any>(), this)
      return
    }
    // Has no effect before initView, because the view is still null.
    mPayCardExpireDateView?.view?.visibility = View.GONE
  }

  /**
   * 显示信用卡有效期填写
   */
  fun showCardExpireDateView() {
    if (ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 7) != null) {
      ASMUtils.getInterface("8b6078c2eba83e4d902b4c3e1a0654b3", 7).accessFunc(7, arrayOf<Any>(), this)
      return
    }
    mPayCardExpireDateView?.view?.visibility = View.VISIBLE
  }

}
