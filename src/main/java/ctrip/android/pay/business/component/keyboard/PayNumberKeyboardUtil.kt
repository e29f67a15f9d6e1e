/*
 * Builds a bottom-anchored dialog that hosts a number keyboard bound to an EditText, and keeps one
 * dialog cached in a single shared instance so later calls can reuse it. Callers enter through
 * getKeyBoardDialog: the public overloads either return the cached dialog, rebinding the keyboard
 * when the EditText changes, or go through the private overload into buildDialog. buildDialog
 * inflates the layout, tracks its measured height, sets an optional animation, wires the keyboard
 * through initKeyBoardView and sizes the window. The cached dialog, root view, context and
 * EditText persist between calls until destroyAll clears them. Every member first asks
 * ASMUtils.getInterface for a handler under its key and index; when one exists, its accessFunc
 * result is used instead of the local body.
 */
package ctrip.android.pay.business.component.keyboard

import android.app.Dialog
import android.content.Context
import android.inputmethodservice.Keyboard
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText

import androidx.annotation.AnimRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.annotation.XmlRes

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.business.R

/**
 * The constructor is private, so code outside the class reaches the instance only through
 * getInstance.
 */
class PayNumberKeyboardUtil private constructor() {

    /**
     * Dialog returned by the reuse path; it is set only through the private getKeyBoardDialog
     * overload and cleared by destroyAll.
     */
    var mDialog: Dialog? = null
        get() {
            return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 1) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 1).accessFunc(1, arrayOf(), this) as Dialog?
            } else {
                field
            }
        }
        set(mDialog) {
            if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 2) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 2).accessFunc(2, arrayOf(mDialog), this)
            } else {
                field = mDialog
            }
        }

    /**
     * Inflated root of the dialog; the reuse path passes it with !! to initKeyBoardView, so it
     * must be non-null whenever mDialog is reused.
     */
    var mDialogView: View? = null
        get() {
            return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 3) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 3).accessFunc(3, arrayOf(), this) as View?
            } else {
                field
            }
        }
        set(mDialogView) {
            if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 4) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 4).accessFunc(4, arrayOf(mDialogView), this)
            } else {
                field = mDialogView
            }
        }

    /**
     * Context the cached dialog was built with; an incoming context that is not equal to it forces
     * a rebuild.
     */
    var mContext: Context? = null
        get() {
            return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 5) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 5).accessFunc(5, arrayOf(), this) as Context?
            } else {
                field
            }
        }
        set(mContext) {
            if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 6) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 6).accessFunc(6, arrayOf(mContext), this)
            } else {
                field = mContext
            }
        }

    /**
     * Measured height of the dialog view, rewritten on every global layout pass; it stays 0 until
     * the first layout, and destroyAll does not reset it.
     */
    var mKeyboardHeight = 0
        get() {
            return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 7) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 7).accessFunc(7, arrayOf(), this) as Int
            } else {
                field
            }
        }
        set(mKeyboardHeight) {
            if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 8) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 8).accessFunc(8, arrayOf(mKeyboardHeight), this)
            } else {
                field = mKeyboardHeight
            }
        }

    /**
     * Compared with the incoming EditText on the reuse path to decide whether the keyboard must be
     * rebound.
     */
    var mEditText: EditText? = null
        get() {
            return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 9) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 9).accessFunc(9, arrayOf(), this) as EditText?
            } else {
                field
            }
        }
        set(mEditText) {
            if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 10) != null) {
                ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 10).accessFunc(10, arrayOf(mEditText), this)
            } else {
                field = mEditText
            }
        }

    /**
     * After this runs mDialog is null, so the next getKeyBoardDialog call always builds a fresh
     * dialog; mKeyboardHeight keeps its last value.
     */
    fun destroyAll() {
        if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 11) != null) {
            ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 11).accessFunc(11, arrayOf(), this)
        } else {
            mDialog = null
            mDialogView = null
            mContext = null
            mEditText = null
        }
    }

    /**
     * 构建Dialog
     */
    fun getKeyBoardDialog(context: Context
                          , editText: EditText
                          , @StyleRes theme: Int
                          , @LayoutRes layoutId: Int
                          , @XmlRes keyboardRes: Int): Dialog {
        // With six positional arguments this resolves to the private overload, because the public
        // one has no default for needRebuild. This path therefore always builds a new dialog with
        // no animation, highlight on and haptic feedback off.
        return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 12) != null) {
            ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 12).accessFunc(12, arrayOf(context, editText, theme, layoutId, keyboardRes), this) as Dialog
        } else {
            getKeyBoardDialog(context, editText, theme, layoutId, keyboardRes, 0)
        }
    }

    /**
     *  构建dialog
     * @param context 视图对应的context，必传
     * @param theme Dialog的主题
     * @param layoutId Dialog加载的布局文件
     * @param keyboardRes 键盘资源文件
     * @param animtionId Dialog的动画
     * @param needRebuild 是否需要刷新键盘Dialog
     *
     */
    fun getKeyBoardDialog(context: Context
                          , editText: EditText
                          , @StyleRes theme: Int
                          , @LayoutRes layoutId: Int
                          , @XmlRes keyboardRes: Int
                          , @AnimRes animtionId: Int
                          , needRebuild: Boolean
                          , highlightPressure: Boolean = true
                          , hapticFeedback: Boolean = false): Dialog {
        // Unlike the five-argument overload, this one can return the cached dialog instead of
        // building again.
        return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 13) != null) {
            ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 13).accessFunc(13, arrayOf(context, editText, theme, layoutId, keyboardRes, animtionId, needRebuild, highlightPressure, hapticFeedback), this) as Dialog
        } else {
            // Reuse needs all four conditions. For example, a first call with context A builds a
            // dialog. A second call with A and needRebuild false returns it. A call with context
            // B, or with needRebuild true, builds a new one.
            if (!needRebuild && mDialog != null && mDialogView != null && mContext == context) {
                // Only the keyboard inside the existing view is rewired here; theme, layoutId and
                // animtionId of this call are ignored on reuse.
                if (mEditText != editText) {
                    initKeyBoardView(context = context
                            , rootView = mDialogView!!
                            , editText = editText
                            , keyboardRes = keyboardRes
                            , highlightPressure = highlightPressure
                            , hapticFeedback = hapticFeedback)
                }

                // The same Dialog object is handed back, so callers share one instance across
                // calls.
                mDialog!!
            } else {
                // The named arguments omit needRebuild, which selects the private overload that
                // always builds.
                getKeyBoardDialog(context = context
                        , editText = editText
                        , theme = theme
                        , layoutId = layoutId
                        , keyboardRes = keyboardRes
                        , animtionId = animtionId
                        , highlightPressure = highlightPressure
                        , hapticFeedback = hapticFeedback)
            }
        }
    }

    /**
     *  构建dialog
     * @param context 视图对应的context，必传
     * @param theme Dialog的主题
     * @param layoutId Dialog加载的布局文件
     * @param keyboardRes 键盘资源文件
     * @param animtionId Dialog的动画
     */
    private fun getKeyBoardDialog(context: Context
                                  , editText: EditText
                                  , @StyleRes theme: Int
                                  , @LayoutRes layoutId: Int
                                  , @XmlRes keyboardRes: Int
                                  , @AnimRes animtionId: Int
                                  , highlightPressure: Boolean = true
                                  , hapticFeedback: Boolean = false): Dialog {
        return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 14) != null) {
            ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 14).accessFunc(14, arrayOf(context, editText, theme, layoutId, keyboardRes, animtionId, highlightPressure, hapticFeedback), this) as Dialog
        } else {
            // Storing the result is what lets a later public call take the reuse branch.
            mDialog = buildDialog(context
                    , editText
                    , theme
                    , layoutId
                    , keyboardRes
                    , animtionId
                    , highlightPressure
                    , hapticFeedback)
            mDialog!!
        }
    }

    private fun buildDialog(context: Context
                            , editText: EditText
                            , @StyleRes theme: Int
                            , @LayoutRes layoutId: Int
                            , @XmlRes keyboardRes: Int
                            , @AnimRes animtionId: Int
                            , highlightPressure: Boolean
                            , hapticFeedback: Boolean): Dialog {
        return if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 15) != null) {
            ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 15).accessFunc(15, arrayOf(context, editText, theme, layoutId, keyboardRes, animtionId, highlightPressure, hapticFeedback), this) as Dialog
        } else {
            // Set before building so the reuse check in the public overload compares against this
            // context.
            mContext = context
            val dialog = Dialog(context, theme)

            // Inflated without a parent, so the window attributes set below, not a container,
            // decide the dialog's size.
            mDialogView = LayoutInflater.from(context).inflate(layoutId, null)
            mDialogView?.apply {
                // 记录键盘布局后的实际高度
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (ASMUtils.getInterface("0c1991d11787130e80b973daff2f8337", 1) != null) {
                            ASMUtils.getInterface("0c1991d11787130e80b973daff2f8337", 1).accessFunc(1, arrayOf(), this)
                        } else {
                            mKeyboardHeight = this@apply.measuredHeight
                        }
                    }
                })
                // Zero means no animation; the five-argument overload always passes zero.
                if (animtionId != 0) {
                    animation = AnimationUtils.loadAnimation(context, animtionId)
                }
                // The keyboard is wired before the view becomes the dialog content, so the view is
                // complete when it is attached.
                initKeyBoardView(context = context
                        , rootView = this
                        , editText = editText
                        , keyboardRes = keyboardRes
                        , highlightPressure = highlightPressure
                        , hapticFeedback = hapticFeedback)
                // The dialog content is the inflated root, the same view cached in mDialogView.
                dialog.setContentView(this)
            }

            // The window can be null, in which case no gravity, size or flags are applied.
            val dialogWindow = dialog.window
            dialogWindow?.attributes?.apply {
                // Gravity BOTTOM, full width and content height make the dialog sit as a strip
                // along the bottom of the screen.
                gravity = Gravity.BOTTOM //底部显示
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // Plain assignment replaces any flags already on the window. FLAG_NOT_FOCUSABLE
                // keeps the dialog window from taking input focus away from the window behind it.
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            }
            dialog
        }
    }

    /**
     * The root view must contain a PayNumberKeyBoardView with id pay_num_keyboard; otherwise the
     * cast throws.
     */
    fun initKeyBoardView(context: Context
                         , rootView: View
                         , editText: EditText
                         , @XmlRes keyboardRes: Int
                         , highlightPressure: Boolean = true
                         , hapticFeedback: Boolean = false) {
        if (ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 16) != null) {
            ASMUtils.getInterface("2eb7c3e92745c2b872e87dbcb5156bd8", 16).accessFunc(16, arrayOf(context, rootView, editText, keyboardRes, highlightPressure, hapticFeedback), this)
        } else {
            (rootView.findViewById<View>(R.id.pay_num_keyboard) as PayNumberKeyBoardView).let {
                // A new Keyboard is parsed from the XML resource on every call, replacing whatever
                // layout the view showed before.
                it.keyboard = Keyboard(context, keyboardRes)
                it.isEnabled = true
                // A new action is created per call and installed as the listener, so key presses
                // go to the EditText passed most recently.
                val action = PayNumberKeyboardAction(editText, it)
                action.hapticFeedback = hapticFeedback
                it.setOnKeyboardActionListener(action)
                // Applied last, after the keyboard and listener are in place.
                it.highlightPressure(highlightPressure)
            }
        }
    }

    companion object {

        /**
         * Kotlin's lazy defaults to synchronized initialization, so concurrent first calls still
         * create a single instance.
         */
        private val keyboardUtilDelegate = lazy { PayNumberKeyboardUtil() }

        /**
         * Public entry to the shared instance; all callers get the object that holds the cached
         * dialog state.
         */
        fun getInstance(): PayNumberKeyboardUtil {
            return if (ASMUtils.getInterface("b56430a7a6243c79c75ff8cb0dcabc8f", 2) != null) {
                ASMUtils.getInterface("b56430a7a6243c79c75ff8cb0dcabc8f", 2).accessFunc(2, arrayOf(), this) as PayNumberKeyboardUtil
            } else {
                getKeyboardUtil()
            }
        }

        private fun getKeyboardUtil(): PayNumberKeyboardUtil {
            return if (ASMUtils.getInterface("b56430a7a6243c79c75ff8cb0dcabc8f", 1) != null) {
                ASMUtils.getInterface("b56430a7a6243c79c75ff8cb0dcabc8f", 1).accessFunc(1, arrayOf(), this) as PayNumberKeyboardUtil
            } else {
                // The first access creates the instance, and every later access returns that same
                // object.
                keyboardUtilDelegate.value
            }
        }

    }

}
