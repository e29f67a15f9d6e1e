/*
 * Holds the business keys, service codes and endpoint URLs for three Shark calls: incremental
 * translation queries, reports of recently used keys, and site configuration. Every property has a
 * private setter, so values are set only in the initializer and are read-only from outside. The
 * initializer assigns each property twice. The second pass builds each URL from its service code
 * and business key, so those are the values that remain.
 */
package com.ctrip.ibu.localization.network

/**
 * Shark 下载、反馈接口封装
 */
object SharkUrls {
    @JvmStatic
    var reportBusinessKey: String
        private set
    @JvmStatic
    var reportUrl: String
        private set
    @JvmStatic
    var sharkServiceCode: String
        private set
    @JvmStatic
    var siteBusinessKey: String
        private set
    @JvmStatic
    var siteServiceCode: String
        private set
    @JvmStatic
    var siteUrl: String
        private set
    @JvmStatic
    var getTranslationBusinessKey: String
        private set
    @JvmStatic
    var getTranslationUrl: String
        private set

    /**
     * These first assignments are all overwritten by the block below.
     */
    init {
        getTranslationBusinessKey = "incrQueryTrans"
        getTranslationUrl = "http://m.api-gateway.example/restapi/soa2/16250/incrQueryTrans"
        reportBusinessKey = "reportRecentUsedKey"
        reportUrl = "http://m.api-gateway.example/restapi/soa2/16250/reportRecentUsedKey"
        sharkServiceCode = "16250"
        siteBusinessKey = "appacquireconfig"
        siteServiceCode = "13848"
        siteUrl = "https://m.api-gateway.example/restapi/soa2/13848/appacquireconfig"
        sharkServiceCode = "16250"

        // Code and key fields are set before the URLs that interpolate them, so the templates read
        // the current values.
        getTranslationBusinessKey = "incrQueryTrans"
        // Translation and report URLs use plain http, while the site URL below uses https.
        getTranslationUrl = "http://m.api-gateway.example/restapi/soa2/$sharkServiceCode/$getTranslationBusinessKey"
        siteServiceCode = "13848"
        siteBusinessKey = "appacquireconfig"
        siteUrl = "https://m.api-gateway.example/restapi/soa2/$siteServiceCode/$siteBusinessKey"
        reportBusinessKey = "reportRecentUsedKey"
        reportUrl =
            "http://m.api-gateway.example/restapi/soa2/$sharkServiceCode/$reportBusinessKey"
    }
}
