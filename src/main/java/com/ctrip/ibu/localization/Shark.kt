/*
 * Serves as the entry point for localized strings backed by SharkCore. init must run first: it
 * fills the lateinit application and configuration, applies site info when not yet migrated,
 * prepares the bundled database, starts the background task unless lazy init is on, and creates
 * the update component. Every getString overload ends in SharkCore.getString, and the appid
 * variants pass the appid and format arguments in an attribute map.
 */
package com.ctrip.ibu.localization

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.ctrip.ibu.localization.cfg.SharkConfiguration
import com.ctrip.ibu.localization.shark.SharkAttributesKey
import com.ctrip.ibu.localization.shark.SharkCore
import com.ctrip.ibu.localization.shark.component.SharkCacheComponent
import com.ctrip.ibu.localization.shark.component.UpdateComponent
import com.ctrip.ibu.localization.shark.dao.shark.SharkDaoMaster
import com.ctrip.ibu.localization.shark.dbtrasfer.DBVersionConfig
import com.ctrip.ibu.localization.shark.dbtrasfer.I18nDBTransfer
import com.ctrip.ibu.localization.shark.usage.UsageDataSet
import com.ctrip.ibu.localization.shark.usage.UsageSender
import com.ctrip.ibu.localization.site.IBULocaleManager
import com.ctrip.ibu.localization.site.SiteInfoManager
import com.ctrip.ibu.localization.site.model.SiteModel
import com.ctrip.ibu.localization.site.util.SiteSPUtil
import com.ctrip.ibu.localization.util.LocalizationJsonUtil
import kotlin.jvm.JvmStatic

object Shark {
    const val SP_NAME_MAIN = "ctrip.store.main"
    const val STATIC_SHARK_DB = "ctripenglish.db"

    private lateinit var application: Application
    private lateinit var cfg: SharkConfiguration
    private var siteInfo: String? = null

    private var updateComponent: UpdateComponent? = null

    @JvmStatic
    fun getSharkCacheComponent(): SharkCacheComponent {
        return SharkCacheComponent()
    }

    @JvmStatic
    fun getConfiguration(): SharkConfiguration {
        return cfg
    }

    @JvmStatic
    fun getString(resID: Int, vararg arguments: Any): String {
        // The resource text itself becomes the lookup key, then goes on through the default-appid
        // overload.
        return getString(application.resources?.getString(resID), *arguments)
    }

    @JvmStatic
    fun getString(key: String, attributes: Map<SharkAttributesKey, Any>): String {
        return SharkCore.getString(key, attributes)
    }

    @JvmStatic
    fun getString(key: String?, vararg arguments: Any): String {
        // Reads the default appid from the configuration, so calling this before init throws
        // because cfg is still unset.
        return getStringWithAppid(cfg.defaultAppid, key, *arguments)
    }

    @JvmStatic
    fun getStringWithAppid(appid: String?, resId: Int, vararg arguments: Any): String {
        return getStringWithAppid(appid, application.resources?.getString(resId), *arguments)
    }

    @JvmStatic
    fun getStringWithAppid(appid: String?, key: String?, vararg arguments: Any): String {
        // A null appid stops the lookup with a RuntimeException instead of reaching SharkCore.
        if (appid == null) {
            throw  RuntimeException("Shark not initialize or default appid do not set")
        }
        val attributes = HashMap<SharkAttributesKey, Any>()
        attributes[SharkAttributesKey.AppID] = appid
        attributes[SharkAttributesKey.Arguments] = arguments
        return SharkCore.getString(key, attributes)
    }

    @JvmStatic
    fun getStrings(keyList: List<Any>, attributes: Map<SharkAttributesKey, Any>): Map<String, String> {
        return if (keyList.isEmpty()) {
            HashMap()
        } else {
            val map = HashMap<String, String>()

            // Only non-empty String keys are looked up
            keyList.forEach {
                // Other types and empty strings are skipped, and a repeated key just overwrites
                // itself: ["a", 5, "", "a"] yields a map with the single key "a".
                if (it is String && !TextUtils.isEmpty(it)) {
                    map[it] = SharkCore.getString(it, attributes)
                }
            }
            map
        }
    }

    @JvmStatic
    fun getUpdateComponent(): UpdateComponent {
        return updateComponent ?: throw RuntimeException("Shark not initialize")
    }

    @JvmStatic
    fun init(ctx: Application, cfg: SharkConfiguration, initSiteInfo: String?) {
        application = ctx
        this.cfg = cfg

        siteInfo = initSiteInfo
        // The field keeps the given value either way, but migrations run only when the stored flag
        // says the site is not yet migrated.
        if (!SiteSPUtil.isSiteMigrated(application)) setSiteInfo(siteInfo)

        // shark 数据库
        val config = DBVersionConfig.getVersionConfig()
        val version = config.latestVersion
        // The schema version comes from the stored database version and is set before the transfer
        // to the latest version.
        SharkDaoMaster.SCHEMA_VERSION = DBVersionConfig.getCurrentDBVersion(application)
        I18nDBTransfer.transfer(application, STATIC_SHARK_DB, version)

        // With lazy init enabled nothing starts here, and the caller must invoke startLazyTask.
        if (!getConfiguration().enableLazyInit) {
            startLazyTask()
        }

        updateComponent = UpdateComponent()
    }

    @JvmStatic
    fun startLazyTask() {
        val initTask = InitSyncTask()
        // Each call starts a new thread, so calling twice runs the whole task twice.
        val thread = Thread(initTask)
        thread.start()
    }

    private class InitSyncTask : Runnable {
        override fun run() {
            val locale = IBULocaleManager.getInstance().getCurrentLocale().locale.trim()

            // 设置缓存
            getSharkCacheComponent().setupCache(locale)

            // key usage is kept from here on and reported once enough has gathered
            UsageDataSet.getInstance().setUp(application)
            UsageSender.getInstance().send()

            // now request the regular translations
            val locales = ArrayList<String>()
            locales.add(locale)
            // en_US is added as a second locale only when it differs: de_DE gives [de_DE, en_US],
            // en_US gives [en_US].
            if ("en_US" != locale) {
                locales.add("en_US")
            }
            getUpdateComponent().downloadLocaleListTranslations(getConfiguration().defaultAppid, locales)

            // 获取cargo最新站点信息
            SiteInfoManager.pullCargoSite()
        }
    }

    @JvmStatic
    fun getContext(): Context = application

    fun setSiteInfo(siteInfo: String?) {
        this.siteInfo = siteInfo
        // A null or empty value passes null to makeMigrations; otherwise the string is parsed as
        // JSON into a SiteModel.
        SiteInfoManager.makeMigrations(if (TextUtils.isEmpty(siteInfo)) null else LocalizationJsonUtil.fromJson(siteInfo, SiteModel::class.java))
    }
}
