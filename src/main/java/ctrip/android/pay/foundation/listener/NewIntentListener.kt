package ctrip.android.pay.foundation.listener

import android.content.Intent

/**
 * Told of a new intent that reaches the pay page while it is open (a bank's or wallet's page
 * coming back to it).
 */
interface NewIntentListener {
    fun onNewIntent(intent: Intent?)
}
