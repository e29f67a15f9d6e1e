/*
 * Resizes the activity's content frame (android.R.id.content) as the soft keyboard shows and
 * hides, and moves the custom view of two tagged half-screen payment fragments down by the
 * keyboard's height. The constructor registers a global-layout listener on that frame. The
 * listener's first pass records the frame's height; every pass then compares the visible window
 * height with the last one seen and runs either the keyboard-shown or the keyboard-hidden branch.
 * The companion fields windowHeight, contentHeight and isInit are shared by every instance: the
 * constructor sets them and removeGlobalLayoutListener clears them. Most methods and accessors
 * first ask ASMUtils for an interface and, if one is returned, hand the call to it instead of
 * running their own body.
 */
package ctrip.android.pay.view.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.R
import ctrip.android.pay.view.PayConstant
import ctrip.android.pay.view.fragment.PayBaseHalfScreenFragment

class SoftHideKeyBoardUtil(activity: CtripBaseActivity) {
    private var mChildOfContent: View
    /**
     * Last visible height acted on; it starts at 0, so the first layout pass with a nonzero
     * visible height always runs a branch.
     */
    private var usableHeightPrevious: Int = 0
    private var mListener: OnGlobalLayoutListener? = null
    /**
     * The cast in init requires the content frame's parent to be a LinearLayout; any other parent
     * throws ClassCastException during construction.
     */
    private var frameLayoutParams: LinearLayout.LayoutParams
    companion object{
        /**
         * Backing fields for the accessors below, shared across all instances, so a later instance
         * or a removal overwrites what an earlier instance recorded.
         */
        private var isInitValue: Boolean = false
        private var windowHeightValue: Int = 0
        private var contentHeightValue: Int = 0

        /**
         * 处理键盘逻辑前，是否初始化过
         */
        var isInit: Boolean
            get() {
                // When ASMUtils returns an interface for this key and index, its accessFunc
                // supplies the value and the backing field is not read; the other accessors follow
                // the same rule.
                if (ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 1) != null) {
                    return ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 1).accessFunc(1, arrayOf<Any>(), this) as Boolean
                }
                return isInitValue
            }

            set(value) {
                if (ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 2) != null) {
                    ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 2).accessFunc(2, arrayOf<Any>(value), this)
                    return
                }
                isInitValue = value
            }

        /**
         * 创建时记录的窗口根View测量高度
         */
        var windowHeight: Int
            get() {
                if (ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 3) != null) {
                    return ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 3).accessFunc(3, arrayOf<Any>(), this) as Int
                }
                return windowHeightValue
            }

            set(value) {
                if (ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 4) != null) {
                    ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 4).accessFunc(4, arrayOf<Any>(value), this)
                    return
                }
                windowHeightValue = value
            }

        /**
         * 首次布局时记录的contentView高度，键盘收起时恢复为该高度
         */
        var contentHeight: Int
            get() {
                if (ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 5) != null) {
                    return ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 5).accessFunc(5, arrayOf<Any>(), this) as Int
                }
                return contentHeightValue
            }

            set(value) {
                if (ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 6) != null) {
                    ASMUtils.getInterface("91329829f1b144f50e0f2d8e7699b12c", 6).accessFunc(6, arrayOf<Any>(value), this)
                    return
                }
                contentHeightValue = value
            }
    }
    /**
     * True until the first layout pass has captured the content height.
     */
    private var isfirst = true
    /**
     * Per-instance copy of the first captured height, still available after another call has reset
     * the shared contentHeight to 0.
     */
    private var capturedContentHeight = 0
    init {
        val content: FrameLayout = activity.findViewById<FrameLayout>(android.R.id.content)!!
        // measuredHeight is read at construction, so it is 0 if the frame has not been measured
        // yet.
        windowHeight = content.measuredHeight
        mChildOfContent = content
        mListener = object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (ASMUtils.getInterface("78061328f3b853ce82a69c9e40236d63", 1) != null) {
                    ASMUtils.getInterface("78061328f3b853ce82a69c9e40236d63", 1).accessFunc(1, arrayOf<Any>(), this)
                    return
                }
                // The height captured on the first pass becomes the restore height for the
                // keyboard-hidden branch.
                if (isfirst) {
                    contentHeight = (mChildOfContent as FrameLayout).height
                    capturedContentHeight = contentHeight
                    isfirst = false
                }
                possiblyResizeChildOfContent(activity)
            }
        }
        content.viewTreeObserver.addOnGlobalLayoutListener(mListener)
        // The listener only runs on later layout passes, so frameLayoutParams is assigned before
        // it is first used.
        frameLayoutParams = (mChildOfContent as FrameLayout).layoutParams as (LinearLayout.LayoutParams)
        isInit = true
    }

    private fun possiblyResizeChildOfContent(activity: CtripBaseActivity) {
        if (ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 1) != null) {
            ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 1).accessFunc(1, arrayOf(activity), this)
            return
        }
        val addressFragment = activity.supportFragmentManager.findFragmentByTag(PayConstant.HalfFragmentTag.PayBillAddressFragment_TAG) as PayBaseHalfScreenFragment?
        val cardTypeFragment = activity.supportFragmentManager.findFragmentByTag(PayConstant.HalfFragmentTag.PayCardHalfFragment_TAG) as PayBaseHalfScreenFragment?
        val usableHeightNow: Int = computeUsableHeight()//现在软键盘弹出占用的可用高度
        // Acting only on a change keeps requestLayout from looping: the relayout it triggers fires
        // the listener again with the same visible height, which then does nothing.
        if (usableHeightNow != usableHeightPrevious) {
            var usableHeightSansKeyboard = mChildOfContent.measuredHeight//也有可能是Activity的总高度
            var heightDifference = usableHeightSansKeyboard - usableHeightNow

            // The keyboard counts as shown when it hides over a quarter of the frame. Example:
            // measured 2000, visible 1200 gives a difference of 800, which is over 500, so the
            // height becomes 1200 and the fragments' top margin becomes 800; visible 1900 gives
            // 100, so the hidden branch restores.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
                updateInputLayoutParams(cardTypeFragment, heightDifference)
                updateInputLayoutParams(addressFragment, heightDifference)
            } else {
                // Falls back to the per-instance captured height when the shared contentHeight has
                // been reset to 0.
                frameLayoutParams.height = if (contentHeight > 0) contentHeight else capturedContentHeight
                resetInputLayoutParams(cardTypeFragment)
                resetInputLayoutParams(addressFragment)
            }
            // Changing the height field alone does not relayout; requestLayout applies it.
            mChildOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    /**
     * 当软键盘弹出时，调整框的位置
     */
    fun updateInputLayoutParams(payBaseHalfScreenFragment: PayBaseHalfScreenFragment?, heightDifference: Int) {
        if (ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 2) != null) {
            ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 2).accessFunc(2, arrayOf(payBaseHalfScreenFragment, heightDifference), this)
            return
        }
        if(payBaseHalfScreenFragment == null) return
        // Throws if the fragment has no root view yet; a missing custom view, by contrast, is
        // skipped by the let below.
        var rootView = payBaseHalfScreenFragment.payRootView!!
        // The cast below requires this view's parent to be a RelativeLayout.
        var contentView: View? = rootView.findViewById(R.id.pay_fl_custom_view)
        contentView?.let {
            var layoutParams = contentView.layoutParams as (RelativeLayout.LayoutParams)
            //下移Dialog的顶部到键盘的高度.
            layoutParams.topMargin = heightDifference
            // Reassigning layoutParams makes the view take the new margin on the next layout.
            contentView.layoutParams = layoutParams
        }
    }

    /**
     * 当软键盘影藏时，重置布局,如果当初有键盘弹起后下降，就重置回去
     */
    fun resetInputLayoutParams(payBaseHalfScreenFragment: PayBaseHalfScreenFragment?) {
        if (ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 3) != null) {
            ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 3).accessFunc(3, arrayOf(payBaseHalfScreenFragment), this)
            return
        }
        if(payBaseHalfScreenFragment == null) return
        var rootView = payBaseHalfScreenFragment.payRootView!!
        var contentView: View? = rootView.findViewById(R.id.pay_fl_custom_view)
        contentView?.let {
            var layoutParams = contentView.layoutParams as (RelativeLayout.LayoutParams)
            //恢复Dialog的顶部
            layoutParams.topMargin = 0
            contentView.layoutParams = layoutParams
        }
    }

    /**
     * 移除软键盘监听并重置记录的数据
     */
    fun removeGlobalLayoutListener() {
        if (ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 4) != null) {
            ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 4).accessFunc(4, arrayOf<Any>(), this)
            return
        }
        // Runs only while a listener is held, so a second call is a no-op; clearing the shared
        // fields makes isInit read false afterwards.
        mListener?.apply {
            mChildOfContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
            mListener = null
            isfirst = false
            isInit = false
            windowHeight = 0
            contentHeight = 0
        }
    }

    /**
     * 增加软键盘监听
     */
    fun addGlobalLayoutListener() {
        if (ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 5) != null) {
            ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 5).accessFunc(5, arrayOf<Any>(), this)
            return
        }
        // After removeGlobalLayoutListener, mListener is null, so this call has no effect.
        mListener?.apply {
            mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }


    private fun computeUsableHeight(): Int {
        if (ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 6) != null) {
            return ASMUtils.getInterface("f7800935688b94ae29d7aab9bed30570", 6).accessFunc(6, arrayOf<Any>(), this) as Int
        }
        val r = Rect()
        // The visible display frame excludes the area covered by system bars and the keyboard, so
        // its height shrinks while the keyboard is open. Example: top 80 and bottom 1280 give
        // 1200.
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }
}
