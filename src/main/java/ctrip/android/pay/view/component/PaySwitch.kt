/*
 * A Switch variant whose taps go only to its click listener, so the checked state changes only
 * through other calls.
 */
package ctrip.android.pay.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.SoundEffectConstants
import android.view.accessibility.AccessibilityEvent
import android.widget.Switch
import com.hotfix.patchdispatcher.ASMUtils

class PaySwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : Switch(context, attrs, defStyle) {
    /*
    * 不调用父方法：只分发点击事件，不改变勾选项状态
    * */
    override fun performClick(): Boolean {
        // When ASMUtils returns an object here, its accessFunc result is returned and none of the
        // lines below run.
        ASMUtils.getInterface("3ddd3c3cd4c3a7bd5ff0f419fabc6ef6", 1)?.let {
            return it.accessFunc(1, arrayOf(), this) as Boolean 
        }
        // callOnClick returns false when no listener is set, so no click sound plays.
        val handled = callOnClick()
        if (handled) {
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        // Sent whether or not a listener handled the click.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
        return handled
    }
}
