/*
 * Starts the liveness module through the Bus route "livenessUnderlying/start", forwarding the
 * listener and the parameter string. The route is the same in both branches. A package name equal
 * to "ctrip.android.view", ignoring case, selects the overload with an extra true argument and may
 * log an install trace first. Any other package, or a null context, uses the plain overload.
 */
package ctrip.android.pay.facekitwrap

import android.content.Context

import ctrip.android.basebusiness.env.Package
import ctrip.android.bundle.config.BundleConfigFactory
import ctrip.android.bundle.config.BundleConfigModel
import ctrip.android.bundle.config.framework.BundleFacade
import ctrip.android.bus.Bus
import ctrip.android.bus.BusObject
import ctrip.business.ubt.CtripActionLogUtil

fun startLivenessFromWrap(context: Context?, resultListener: BusObject.AsyncCallResultListener?, param: String?) {
    val packageName: String? = context?.packageName
    // A null context gives a null package name, which takes the else branch.
    if (packageName != null && packageName.equals("ctrip.android.view", ignoreCase = true)) {
        val configModel: BundleConfigModel? = BundleConfigFactory.getBundleConfigModelByModuleName("livenessUnderlying")
        // The trace is logged only when the livenessUnderlying config exists, isMCDPackage() is
        // true and the bundle is remote-loaded. It records whether the ctrip.android.pay.facekit
        // package is installed.
        if (configModel != null && Package.isMCDPackage() && configModel.bundleLoadType == BundleConfigModel.BundleLoadType.RemoteLoad) {
            CtripActionLogUtil.logTrace(
                    if (BundleFacade.isRemotePackageInstall("ctrip.android.pay.facekit")) "o_pay_face_installed" else "o_pay_face_not_install", "")
        }
        Bus.asyncCallData(context, "livenessUnderlying/start", true, resultListener, param)
    } else {
        Bus.asyncCallData(context, "livenessUnderlying/start", resultListener, param)
    }
}
