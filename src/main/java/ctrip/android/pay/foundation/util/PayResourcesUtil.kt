package ctrip.android.pay.foundation.util

import androidx.annotation.ColorRes
import android.graphics.drawable.Drawable
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ctrip.android.pay.foundation.init.CtripPayInit
import org.json.JSONObject

/**
 * Pay's resources, read from the application pay was started with.
 */
fun getString(@StringRes resId: Int): String {
    return CtripPayInit.application.getString(resId)
}

fun getColor(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(CtripPayInit.application, resId)
}

fun getDrawable(@DrawableRes resId: Int): Drawable? {
    return ContextCompat.getDrawable(CtripPayInit.application, resId)
}

fun getDimension(@DimenRes resId: Int): Float {
    return CtripPayInit.application.resources.getDimension(resId)
}

fun getDimensionPixelSize(@DimenRes resId: Int): Int {
    return CtripPayInit.application.resources.getDimensionPixelSize(resId)
}

/**
 * The string under key, or "" when the object is null or holds no such key.
 */
fun getStringFromJson(jsonObject: JSONObject?, key: String): String {
    return jsonObject?.optString(key, "") ?: ""
}
