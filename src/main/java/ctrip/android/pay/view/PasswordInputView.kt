/*
 * Builds the pay-password entry in code: a numeric password field limited to six characters, an
 * error line, a loading line and a forgot-password link, stacked vertically. Typing the sixth
 * digit calls commitPassword on the callback. showProgress disables the field and shows the
 * loading line, and dismissProgress reverses both. An error set by showErrorMessage disappears
 * once the user types again. clearPassword empties the field for another try.
 */
package ctrip.android.pay.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.fragment.IPayPasswordCallback

/**
 * The six-digit pay-password input: once six digits are typed the password goes to the
 * callback's commitPassword. It shows an error line, a loading line while the password is
 * checked, and the "forgot password" link.
 */
class PasswordInputView(context: Context) : LinearLayout(context), LoadingProgressListener {

    val editText: EditText = EditText(context)
    val errorView: TextView = TextView(context)
    val loadingView: TextView = TextView(context)
    private val forgetView: TextView = TextView(context)
    private var mCallback: IPayPasswordCallback? = null
    private var mLoadingText: CharSequence? = null

    init {
        orientation = VERTICAL
        editText.id = R.id.pay_password_input
        // Number input with the password variation gives a digit keyboard and masks the text.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The length filter caps input at six, so the watcher below never sees more than six
        // characters.
        editText.filters = arrayOf(InputFilter.LengthFilter(PASSWORD_LENGTH))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // commitPassword runs each time the text reaches six characters, so deleting a
                // digit and retyping it commits again. A length of 1 to 5 hides the error line. An
                // empty field, as left by clearPassword, keeps the error visible.
                if (s != null && s.length == PASSWORD_LENGTH) {
                    mCallback?.commitPassword(s.toString())
                } else if (!s.isNullOrEmpty()) {
                    errorView.visibility = View.GONE
                }
            }
        })
        addView(editText)
        errorView.visibility = View.GONE
        addView(errorView)
        loadingView.visibility = View.GONE
        addView(loadingView)
        forgetView.text = getString(R.string.pay_forget_password)
        forgetView.setOnClickListener { mCallback?.forgetPassword() }
        addView(forgetView)
    }

    fun setCallback(callback: IPayPasswordCallback?) {
        mCallback = callback
    }

    fun getPassword(): String = editText.text.toString()

    fun clearPassword() {
        // Setting empty text fires the watcher with an empty value. That neither commits nor hides
        // an error shown just before.
        editText.setText("")
    }

    fun showErrorMessage(message: String?) {
        errorView.text = message
        // A null or empty message hides the line instead of showing a blank one.
        errorView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setLoadingText(text: CharSequence?) {
        // The text is stored so showProgress can reuse it. It appears at once only if the loading
        // line is already visible.
        mLoadingText = text
        loadingView.text = text
    }

    override fun showProgress() {
        // Falls back to the checking text when no loading text was set, or when it was set empty.
        loadingView.text = if (mLoadingText.isNullOrEmpty()) getString(R.string.pay_password_checking) else mLoadingText
        loadingView.visibility = View.VISIBLE
        // Disabling the field stops further typing, so no second commit can start from input while
        // the check runs.
        editText.isEnabled = false
    }

    override fun dismissProgress() {
        loadingView.visibility = View.GONE
        // Only the visibility and enabled state are reset; the typed text stays, so clearPassword
        // is needed for a fresh entry.
        editText.isEnabled = true
    }

    fun showKeyboard() {
        // If the service is absent or of another type, the keyboard call is skipped.
        editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    companion object {
        /**
         * This is also the input filter's limit, so changing it moves both the cap and the point
         * where the password is committed.
         */
        const val PASSWORD_LENGTH = 6
    }
}
