package ctrip.android.pay.presenter

/**
 * Marks the presenters that drive one pay step (password, ID second route, third-party return).
 */
interface IPresenter
