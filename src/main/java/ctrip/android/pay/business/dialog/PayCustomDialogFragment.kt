package ctrip.android.pay.business.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import ctrip.android.pay.foundation.binder.CallBackBinder
import ctrip.android.pay.foundation.callback.Result

/**
 * A dialog whose content a presenter makes: the arguments name the presenter's class
 * ("className"), whether back closes the dialog ("isCancelable") and the presenter's data
 * ("data", with the opener's callback as a CallBackBinder under "callback"). The presenter answers
 * the opener through [sendResult].
 */
class PayCustomDialogFragment : DialogFragment() {

    /** Makes the content of a PayCustomDialogFragment from its data. */
    interface Presenter {
        fun createView(fragment: PayCustomDialogFragment, inflater: LayoutInflater, data: Bundle): View?
    }

    private var mPresenter: Presenter? = null
    private var mDimBackground = true

    val data: Bundle
        get() = arguments?.getBundle("data") ?: Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = arguments?.getBoolean("isCancelable", false) ?: false
        mDimBackground = arguments?.getBoolean("dimBackground", true) ?: true
        val className = arguments?.getString("className")
        mPresenter = className?.let {
            try {
                Class.forName(it).newInstance() as? Presenter
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!mDimBackground) {
            dialog.window?.setDimAmount(0f)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return mPresenter?.createView(this, inflater, data)
    }

    /** Hands the result to the opener's callback (if it gave one). */
    fun sendResult(result: Result<Parcel>?) {
        (data.getBinder("callback") as? CallBackBinder)?.callback?.onResult(result)
    }

    companion object {
        /** The dialog for the arguments; [dimBackground] false leaves the page behind it undimmed. */
        @JvmStatic
        @JvmOverloads
        fun getInstance(args: Bundle, dimBackground: Boolean = true): PayCustomDialogFragment {
            val fragment = PayCustomDialogFragment()
            args.putBoolean("dimBackground", dimBackground)
            fragment.arguments = args
            return fragment
        }
    }
}
