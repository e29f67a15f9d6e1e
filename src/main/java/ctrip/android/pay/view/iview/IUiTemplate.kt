package ctrip.android.pay.view.iview

import android.os.Bundle

/**
 * The steps a pay page runs when it is created: read its data (after the cache bean is restored).
 */
interface IUiTemplate {
    fun initData(savedInstanceState: Bundle?)
}
