package ctrip.android.pay.takespend.verify

import android.view.View

/**
 * A verification the take-spend section asks before the pay (its layout goes into the section's
 * verify area once, while it is not added yet).
 */
interface IVerify {
    fun isAdded(): Boolean

    fun getVerifyLayout(): View?
}
