package ctrip.android.pay.foundation.animation

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

/**
 * Runs pay's dialog animations on a view.
 */
object QuickPayAnimManager {

    private const val DURATION = 300L

    /** Starts the enter animation named by info on view (animType 1004: up from below). */
    @JvmStatic
    fun dialogInWithAnimation(context: Context, info: QuickPayAnimInfo, view: View) {
        if (info.animType != 1004) {
            return
        }
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = DURATION
            interpolator = DecelerateInterpolator()
            fillAfter = info.fillAfter
        }
        view.startAnimation(animation)
    }
}
