package ctrip.android.pay.foundation.animation

/**
 * Which of pay's dialog animations to run: animType 1004 slides the view up from below its bottom
 * edge. With fillAfter the view keeps the animation's end state.
 */
class QuickPayAnimInfo(val animType: Int, val fillAfter: Boolean)
