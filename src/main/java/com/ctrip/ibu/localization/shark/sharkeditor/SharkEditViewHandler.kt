/*
 * Finds the visible text views under a root, strips the bind-id suffix that SharkEditor appends to
 * translated strings, and maps taps back to the Shark entry behind a view. collectAndResetViews
 * fills the shared view list, either at once or after the next layout pass. Half a second later,
 * revertViewDisplay moves each view's tagged text into its tag and shows the clean text. onTouch
 * then hit-tests that list in screen coordinates and opens the translate dialog for a tagged view
 * that SharkEditor knows.
 */
package com.ctrip.ibu.localization.shark.sharkeditor

import android.content.Context
import android.graphics.RectF
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import com.ctrip.ibu.localization.shark.util.I18nViewUtil

class SharkEditViewHandler constructor(var context: Context, var rootView: ViewGroup) {
    /**
     * Null until the first collectAndResetViews, which resets it to empty, so touches before the
     * views are collected match nothing.
     */
    private var list: List<View>? = null


    /**
     * Uses screen coordinates so the result can be compared with MotionEvent rawX and rawY; a view
     * at (100, 200) sized 50x20 gives (100, 200, 150, 220).
     */
    private fun calcViewScreenLocation(view: View): RectF {
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        return RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + view.width).toFloat(), (location[1] + view
                .height).toFloat())
    }


    /**
     * Collects all visible TextViews under the root view.
     */
    private fun collectViews(): List<View> {
        val childViews = ArrayList<View>()
        traversalView(rootView, childViews)
        return childViews
    }

    /**
     * Recurses into every ViewGroup and adds only leaf TextViews whose own visibility is VISIBLE;
     * EditText counts as a TextView.
     */
    private fun traversalView(vGroup: ViewGroup, childViews: MutableList<View>) {
        for (i in 0..vGroup.childCount - 1) {
            val v = vGroup.getChildAt(i)
            if (v is ViewGroup) {
                traversalView(v, childViews)
            } else {
                if (v is TextView && v.getVisibility() == View.VISIBLE) {
                    childViews.add(v)
                }
            }
        }
    }

    fun collectAndResetViews(isDirect: Boolean) {
        list = ArrayList()
        Log.d("SharkEditor", "collectAndResetViews")
        val vto = rootView.viewTreeObserver
        if (isDirect) {
            Log.d("SharkEditor", "collectAndResetViews direct")
            list = collectViews()
            // revertViewDisplay runs 500 ms later on the looper of the thread that calls this
            // method.
            Handler().postDelayed({ revertViewDisplay() }, 500)
        } else {
            Log.d("SharkEditor", "collectAndResetViews after views draw")
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @SuppressWarnings("deprecation")
                override fun onGlobalLayout() {
                    list = collectViews()
                    // The listener removes itself, so each call collects once, on the first layout
                    // after registration.
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    Handler().postDelayed({ revertViewDisplay() }, 500)
                }
            })
        }

    }

    fun onTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.rawX
            val y = event.rawY
            var tv: View? = null
            val views = list
            if (views != null) {
                // Every view is tested and the last match wins, so among overlapping views the one
                // later in child order is chosen.
                for (v in views) {
                    val rectF = calcViewScreenLocation(v)
                    if (rectF.contains(x, y)) {
                        tv = v
                    }
                }
            }
            if (tv != null && (tv is TextView)) {
                val raw = tv.tag
                if (raw is String) {
                    // The tag holds the tagged text saved by revertViewDisplay; a missing entry or
                    // an empty key means no dialog.
                    val value = SharkEditor.instance.valuesMap[raw]?.sharkKey ?: ""
                    if (!TextUtils.isEmpty(value)) {
                        I18nViewUtil.getInstance().showTranslateDialog(context, tv, raw)
                    }
                }
            }

        }
        // Every event is reported as consumed, whether or not a view was hit.
        return true
    }

    fun revertViewDisplay() {
        Log.d("SharkEditor", "revertViewDisplay")
        for (v in list ?: listOf<View>()) {
            if (v is TextView) {
                // Saves the tagged text before stripping, so onTouch can still find its entry;
                // an existing tag is replaced only when the view shows newly tagged text.
                val str = v.text.toString()
                val textWithoutBindID = SharkEditor.instance.getTextWithoutBindID(str)
                // A tag that is not a String is never replaced.
                if (v.tag == null || (v.tag is String && textWithoutBindID != str)) {
                    Log.d("SharkEditor", "set tag:" + str)
                    v.tag = str
                }
                // Text is reset even when nothing was removed; for example "Hello#{3}" becomes
                // "Hello".
                v.text = SpannableString(textWithoutBindID)
                // Hints are stripped too but not saved in the tag, so a hint alone cannot be
                // matched in onTouch.
                if (v is EditText) {
                    val hint = v.hint
                    hint?.run {
                        val textWithoutBindID1 = SharkEditor.instance.getTextWithoutBindID(hint.toString())
                        v.hint = SpannableString(textWithoutBindID1)
                    }
                }
            }
        }
    }

}
