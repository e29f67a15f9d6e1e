/*
 * Builds a launch intent for the app's own package and offers it to the home screen as a shortcut
 * under one fixed id. On Android O and up, when the ShortcutManager exists and the launcher
 * accepts pin requests, the pin is requested there and that call's answer is returned. Otherwise
 * the broadcast is sent and true is returned, as a broadcast gives no answer. False comes only
 * from a missing application context or a refused pin request.
 */
package ctrip.android.pay.qrcode.util

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import ctrip.foundation.FoundationContextHolder

/**
 * Puts a pay shortcut on the home screen that opens the app: pinned through the ShortcutManager
 * where the launcher supports it, else through the launcher's INSTALL_SHORTCUT broadcast.
 */
object CTPayShortcutManager {
    const val SHORTCUT_ID = "ctrip_pay_shortcut"

    fun createShortcut(title: String, iconRes: Int): Boolean {
        val context: Context = FoundationContextHolder.getContext() ?: return false
        // With no launch activity reported, a bare MAIN intent aimed at the package stands in.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent(Intent.ACTION_MAIN).setPackage(context.packageName)
        // The action is set on either intent because a shortcut intent must carry an action.
        launch.action = Intent.ACTION_MAIN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(ShortcutManager::class.java)
            if (manager != null && manager.isRequestPinShortcutSupported) {
                val info = ShortcutInfo.Builder(context, SHORTCUT_ID)
                        .setShortLabel(title)
                        .setIcon(Icon.createWithResource(context, iconRes))
                        .setIntent(launch)
                        .build()
                return manager.requestPinShortcut(info, null)
            }
        }
        val install = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title)
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes))
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch)
        install.putExtra("duplicate", false)
        context.sendBroadcast(install)
        return true
    }
}
