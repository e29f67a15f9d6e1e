package ctrip.android.pay.foundation.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Expands the view from its current height to targetHeight pixels over duration ms (after
 * startOffset ms); the view's height is wrap-content once expanded.
 */
fun createExpandAnimation(view: View, targetHeight: Int, duration: Long, startOffset: Long): Animation {
    val startHeight = view.layoutParams.height.coerceAtLeast(0)
    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            view.layoutParams.height = if (interpolatedTime >= 1f) android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            else startHeight + ((targetHeight - startHeight) * interpolatedTime).toInt()
            view.requestLayout()
        }

        override fun willChangeBounds(): Boolean = true
    }
    animation.duration = duration
    animation.startOffset = startOffset
    return animation
}
