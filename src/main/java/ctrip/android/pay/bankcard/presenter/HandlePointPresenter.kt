/*
 * Decides whether using points on the selected credit card first needs the card bound, and if so
 * asks the user through a confirm dialog. handlePoint does nothing and returns false unless the
 * fragment, cache bean and card are all present, points are checked, and the card's pointInfo has
 * bindIdRequired set. Otherwise it lazily builds a PayPointPresenter attached to a small
 * IPointView adapter, hides the half-screen home fragment and shows the dialog. Confirming opens
 * the bind-card page and clears the half-screen fragments. Cancelling restores the home fragment
 * and calls cancelCallback. A successful bind is passed back through bindCardCallback.
 */
package ctrip.android.pay.bankcard.presenter

import android.view.View
import androidx.fragment.app.Fragment
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.presenter.PayPointPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.iview.IPointView
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 积分需要绑卡时的处理逻辑
 */
class HandlePointPresenter(private val fragment: Fragment?, private val cancelCallback: CtripDialogHandleEvent?, private val bindCardCallback: IBindCardCallback?) :
        PayCommonPresenter<Fragment>(fragment) {

    private var mPointViewRole: IPointView? = null
    private var mPointPresenter: PayPointPresenter? = null

    /**
     * Builds the adapter once and then reuses it. Only getFragment and onBindCardSuccess do
     * anything here; the point info, error and loading callbacks are empty, so PayPointPresenter's
     * calls to them show nothing.
     */
    private fun getPointViewRole(): IPointView {
        if (mPointViewRole == null) {
            mPointViewRole = object : IPointView {
                override fun getFragment(): Fragment? {
                    return this@HandlePointPresenter.getFragment()
                }

                override fun setPointInfo() {

                }

                override fun showError(errorRemind: CharSequence?, listener: View.OnClickListener?) {

                }

                override fun startLoading() {

                }

                override fun stopLoading() {

                }

                override fun onBindCardSuccess(cardModel: CreditCardViewItemModel?) {
                    bindCardCallback?.onBindCardSuccess(cardModel)
                }
            }
        }
        return mPointViewRole!!
    }

    fun getFragment(): Fragment? {
        return fragment
    }

    /**
     * Returns true only when the bind-card dialog was shown. A false result means no UI was
     * changed.
     */
    fun handlePoint(cacheBean: PaymentCacheBean?, isPointChecked: Boolean?, selectCreditCard: CreditCardViewItemModel?): Boolean {
        if (fragment == null || cacheBean == null || selectCreditCard == null) {
            return false
        }
        // A null value counts as unchecked, the same as false.
        if (isPointChecked != true) {
            return false
        }
        if (selectCreditCard.pointInfo == null || !selectCreditCard.pointInfo!!.bindIdRequired) {
            return false
        }
        // The presenter is created with the first cache bean it gets. Later calls reuse it and
        // only replace cardModel, so a different cacheBean passed later is not picked up.
        if (mPointPresenter == null) {
            mPointPresenter = PayPointPresenter(cacheBean)
            mPointPresenter?.attachView(getPointViewRole())
        }
        mPointPresenter?.cardModel = selectCreditCard
        // The home fragment is hidden before the dialog appears. The confirm path clears all
        // half-screen fragments and the cancel path shows the home fragment again, so each exit
        // leaves the screen consistent.
        hideHalfHomeFragment(fragment?.fragmentManager)
        AlertUtils.showExcute(fragment, "",
                getString(R.string.pay_verify_phone_number_point_bind_card),
                getString(R.string.pay_phone_modify),
                getString(R.string.pay_cancel), "sms.change.phone.dialog.point", false, false, false, object : CtripDialogHandleEvent {
            override fun callBack() {
                mPointPresenter?.go2BindCardPage()
                removeHalfScreenAllFragment(getFragment()?.fragmentManager)
            }
        }, object : CtripDialogHandleEvent {
            override fun callBack() {
                showHalfHomeFragment(getFragment()?.fragmentManager)
                cancelCallback?.callBack()
            }
        })
        return true
    }
}
