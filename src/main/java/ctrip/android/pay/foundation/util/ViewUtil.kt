package ctrip.android.pay.foundation.util

import android.content.Context
import android.view.View
import android.view.ViewGroup

import ctrip.foundation.FoundationContextHolder

/**
 * Height of the status bar in pixels, from the platform's own "status_bar_height" dimen (0 when the
 * platform has none).
 */
fun getStatusBarHeight(context: Context): Int {
    val resources = context.resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}

/** dp to pixels on the app's screen. */
fun dip2Pixel(dp: Int): Int = Math.round(dp * FoundationContextHolder.context.resources.displayMetrics.density)

/** Sets the view's top margin (pixels), when its layout params have margins. */
fun View.setTopMargin(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.topMargin = margin
        layoutParams = it
    }
}

/** Sets the view's bottom margin (pixels), when its layout params have margins. */
fun View.setBottomMargin(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.bottomMargin = margin
        layoutParams = it
    }
}
