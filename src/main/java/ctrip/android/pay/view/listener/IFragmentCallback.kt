package ctrip.android.pay.view.listener

/**
 * What a pay page reports back to the page that opened it (PaymentBaseFragment.setFragmentCallback).
 */
interface IFragmentCallback
