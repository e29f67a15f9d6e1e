/*
 * Holds the settings Shark reads, created only through the nested Builder because the constructor
 * is private. The builder gathers optional values and build copies them into a new instance; the
 * logger and network proxy keep their defaults unless a non-null value was given. All fields but
 * log stay writable after building.
 */
package com.ctrip.ibu.localization.cfg

import com.ctrip.ibu.localization.log.UbtLogger
import com.ctrip.ibu.localization.network.INetworkProxy
import com.ctrip.ibu.localization.network.OKHttpSender

class SharkConfiguration private constructor(var appVersion: String, var defaultAppid: String){

    /**
     * Only build can replace this default, through the private setter.
     */
    var log: LogIntercepter = UbtLogger()
        private set
    var uid: String? = null
    var source: String? = null
    var isDebug = false
    var networkProxy: INetworkProxy = OKHttpSender()
    /**
     * When true, Shark.init leaves starting the background task to the caller.
     */
    var enableLazyInit: Boolean = false
    class Builder(val appVersion: String, val defaultAppid: String) {
        private var logIntercepter: LogIntercepter? = null
        private var uid: String? = null
        private var source: String? = null
        private var isDebug = false
        private var networkProxy: INetworkProxy? = null
        private var enableLazyInit: Boolean = false

        fun build(): SharkConfiguration {
            val cfg = SharkConfiguration(appVersion, defaultAppid)
            cfg.uid = uid
            cfg.source = source
            // A missing interceptor keeps the UbtLogger default.
            logIntercepter?.let { cfg.log = it }
            cfg.isDebug = isDebug
            networkProxy?.let { cfg.networkProxy = it }
            cfg.enableLazyInit = enableLazyInit
            return cfg
        }

        fun addLogIntercepter(logIntercepter: LogIntercepter): Builder {
            this.logIntercepter = logIntercepter
            return this
        }

        fun setUid(uid: String): Builder {
            this.uid = uid
            return this
        }

        fun setSource(source: String): Builder {
            this.source = source
            return this
        }

        fun setDebugMode(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        fun setNetWorkProxy(networkProxy: INetworkProxy?): Builder {
            // Passing null is ignored, so an earlier proxy cannot be cleared this way.
            networkProxy?.let { this.networkProxy = it }
            return this
        }

        fun enableLazyInit(mLazyInit: Boolean): Builder {
            this.enableLazyInit = mLazyInit
            return this
        }
    }
}
