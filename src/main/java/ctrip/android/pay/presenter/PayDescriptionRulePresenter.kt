package ctrip.android.pay.presenter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogPage
import ctrip.android.pay.view.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.view.iview.IDescriptionView
import ctrip.android.pay.view.iview.IGoDescriptionView
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.replaceWithHalfFragment
import ctrip.base.component.CtripServiceFragment

/**
 * Opens the rule and description pages of the pay page's discounts as half-screens. A rule is the
 * text the pay list's agreement contents hold for "type-id" (type 4: a promotion, by its id); a
 * description is a text given. A page opened from the pay page itself (isHome) has no back icon;
 * with a "use" listener it gets a use button that closes the page and runs it.
 */
class PayDescriptionRulePresenter(private val agreementContents: Map<String, String>?,
                                  private val buzType: Int,
                                  private val orderId: Long,
                                  private val requestId: String?,
                                  private val payToken: String?) {

    /**
     * The rule [ruleType]/[ruleId] in a half-screen over [fragment]'s page ([replace]: in place of
     * the half-screen's top page). [descriptionView] is the page it is opened from; the rule text
     * is at hand, so nothing is loaded for it.
     */
    fun go2DescriptionRuleFragment(fragment: CtripServiceFragment, ruleType: Int, ruleId: String, replace: Boolean,
                                   descriptionView: IGoDescriptionView?, isHome: Boolean, useListener: View.OnClickListener?,
                                   hasBack: Boolean, hasUse: Boolean, height: Int, title: String) {
        val text = agreementContents?.get("$ruleType-$ruleId") ?: ""
        show(fragment, text, replace, isHome, useListener, hasBack, hasUse, height, title)
    }

    /** The description [text] in a half-screen over [fragment]'s page. */
    fun go2DescriptionFragment(text: String?, isHome: Boolean, useListener: View.OnClickListener?,
                               hasBack: Boolean, hasUse: Boolean, height: Int, title: String, fragment: CtripServiceFragment) {
        show(fragment, text ?: "", false, isHome, useListener, hasBack, hasUse, height, title)
    }

    private fun show(fragment: CtripServiceFragment, text: CharSequence, replace: Boolean, isHome: Boolean,
                     useListener: View.OnClickListener?, hasBack: Boolean, hasUse: Boolean, height: Int, title: String) {
        val manager = fragment.fragmentManager ?: return
        val page = DescriptionFragment()
        page.title = title
        page.text = text
        page.hasBack = hasBack && !isHome
        page.height = height
        page.useListener = if (hasUse) useListener else null
        if (replace) replaceWithHalfFragment(manager, page) else go2HalfFragment(manager, page)
        payLogPage("pay_description_rule", orderId.toString(), requestId, buzType.toString())
    }

    /** A text page of the half-screen, with an optional use button. */
    class DescriptionFragment : PayBaseHalfScreenFragment(), IDescriptionView {
        var title: CharSequence = ""
        var text: CharSequence = ""
        var hasBack = true
        var height = 0
        var useListener: View.OnClickListener? = null
        private var mTextView: TextView? = null

        override fun initContentView(): View {
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            mTextView = TextView(context).apply { id = R.id.pay_description_text }
            root.addView(mTextView)
            val listener = useListener
            if (listener != null) {
                root.addView(TextView(context).apply {
                    id = R.id.pay_description_use
                    text = getString(R.string.pay_recommend_use)
                    setOnClickListener {
                        clickCloseIcon()
                        listener.onClick(it)
                    }
                })
            }
            return root
        }

        override fun initView() {
            mRootView?.titleView?.apply {
                setBackSvgShow(if (hasBack) View.VISIBLE else View.INVISIBLE)
                setTitle(title)
            }
            TextInfoPresenter().apply {
                attachView(this@DescriptionFragment)
                setText(text)
            }
        }

        override fun initData(savedInstanceState: Bundle?) {
        }

        override fun getContentHeight(): Int = height

        override fun getTextView(): TextView? = mTextView
    }
}
