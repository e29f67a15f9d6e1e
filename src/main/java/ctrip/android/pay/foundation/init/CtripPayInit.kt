/*
 * Holds the pay module's process-wide state. init stores the Application and the app id, then runs
 * SDK setup: action logging, a database upgrade through Bus routes, and the image loader. This
 * setup is skipped when isCtripAPP is true. After that, callers read application, which falls back
 * to FoundationContextHolder when init never ran, and isHideResetPassword, which reads a flag from
 * the Bundle that PayUIConfig returns.
 */
package ctrip.android.pay.foundation.init

import android.app.Application
import android.os.Bundle
import ctrip.android.basebusiness.db.DatabaseHandler
import ctrip.android.bus.Bus
import ctrip.android.pay.config.PayUIConfig
import ctrip.base.init.ImageLoaderInitUtil
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.FoundationContextHolder

object CtripPayInit {
    var INNER_VERSION = "812.000"
    var mAppId = ""
    private var mApplication: Application? = null

    /***
     * 是否支持拿去花短信验证
     */
    val isSupportSMSVerifyWithTakeSpend: Boolean
        get() = false

    /**
     * 是否需要将URL返回给业务
     */
    val isShouldCallbackBackURL: Boolean
        get() = true

    /**
     * 初始化
     */
    fun init(application: Application, appId: String) {
        mApplication = application
        mAppId = appId

        // initSDK reads mAppId and mApplication, so both must be assigned before this call.
        initSDK()
    }

    /**
     * 初始化SDK
     */
    private fun initSDK() {
        if (isCtripAPP) {
            return
        }
        // 初始化ubt
        CtripActionLogUtil.initAppEnvironment(mApplication)

        // 初始化数据库
        initDB()
        // 初始化ImageLoader
        ImageLoaderInitUtil.initCtripImageLoader(mApplication)
    }

    private fun initDB() {

        // The route answers the pay's PaymentDatabaseHandler, a basebusiness DatabaseHandler.
        // doAfterDBReady is called either way.
        val databaseHandler = Bus.callData(mApplication, "payment/db/getDatabaseHandler") as? DatabaseHandler
        // If the route returns null or something that is not a DatabaseHandler, the as? cast
        // yields null and the upgrade is skipped.
        databaseHandler?.upgradeDatabase(mApplication)

        Bus.callData(mApplication, "payment/db/doAfterDBReady")
    }

    /**
     * 获取Application
     */
    val application: Application
        get() {
            if (mApplication == null) {
                mApplication = FoundationContextHolder.getApplication()
            }
            // Throws if init was never called and FoundationContextHolder also returns null.
            return mApplication!!
        }

    /**
     * 是否是携程app
     */
    val isCtripAPP: Boolean
        get() = "99999999" == mAppId

    private val payUIConfig: Bundle?
        get() = PayUIConfig.getConfig()

    /**
     * 是否隐藏重置密码
     */
    val isHideResetPassword: Boolean
        get() {
            val config = payUIConfig
            // A null config and a missing key both give false.
            return config?.getBoolean("isHideResetPassword", false) ?: false
        }


}
