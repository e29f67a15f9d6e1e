package ctrip.android.pay.foundation.util

import android.content.Context

/**
 * Height of the status bar in pixels, from the platform's own "status_bar_height" dimen (0 when the
 * platform has none).
 */
fun getStatusBarHeight(context: Context): Int {
    val resources = context.resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}
