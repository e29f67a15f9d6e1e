package ctrip.android.pay.foundation.binder

import android.os.Binder
import android.os.Parcel

import ctrip.android.pay.foundation.callback.ResultCallback

/**
 * Carries a result callback in a Bundle (as a binder), so a page built from its arguments can
 * answer the one that opened it.
 */
class CallBackBinder(val callback: ResultCallback<Parcel, Void>?) : Binder()
