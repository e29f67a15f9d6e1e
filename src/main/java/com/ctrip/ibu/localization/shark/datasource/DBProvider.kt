/*
 * Stores and reads Shark translations in the local multi_language table through a DAO taken from
 * the Shark DAO session when the object is first used. Writes replace rows by key, lang and appid
 * inside one transaction. Reads filter by key, by key and locale, or by language prefix. Each
 * database step catches any exception, reports it with the retry count left, and calls itself
 * again with one less retry, so DEFAULT_RETRY_COUNT of 1 gives at most two attempts. Reads through
 * getDbDataByKey also push their results into CacheProvider's release cache on a background
 * thread.
 */
package com.ctrip.ibu.localization.shark.datasource

import android.annotation.SuppressLint
import android.util.Log
import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.dbcore.DatabaseMonitor
import com.ctrip.ibu.localization.shark.SharkDataModel
import com.ctrip.ibu.localization.shark.SharkDescription
import com.ctrip.ibu.localization.shark.component.entity.Translation
import com.ctrip.ibu.localization.shark.dao.shark.MultiLanguage
import com.ctrip.ibu.localization.shark.dao.shark.MultiLanguageDao
import com.ctrip.ibu.localization.shark.util.LocaleUtil
import com.ctrip.ibu.localization.site.dao.SessionManager
import java.sql.SQLException
import java.util.HashMap

internal object DBProvider : ISharkDataSource {

    private const val DEFAULT_RETRY_COUNT = 1
    private const val TAG = "DBProvider"

    /**
     * Set once in init; every query reaches it through ?., so a null DAO makes the query helpers
     * return null and makes the writer fail into its retry path.
     */
    var mDao: MultiLanguageDao?

    init {
        // Runs on first access to the object, so Shark.getContext() must already be usable at that
        // point.
        val sharkDaoSession = SessionManager.obtainSharkDaoSession(Shark.getContext())
        mDao = sharkDaoSession.multiLanguageDao
    }

    @JvmStatic
    fun addMultiLanguage(translations: List<Translation>) {
        // The Boolean result is dropped; failures only show up in the log and in the report sent
        // from the catch block.
        addMultiLanguageSafely(translations, DEFAULT_RETRY_COUNT)
    }


    /**
     * Returns false for a null or empty list without touching the database; otherwise every delete
     * runs before any insert, all inside one transaction, so the batch either lands whole or, on
     * any exception, not at all.
     */
    private fun addMultiLanguageSafely(list: List<Translation>?, retryCount: Int): Boolean {
        if (list == null || list.isEmpty()) {
            return false
        }

        val database = mDao?.database
        val monitor = DatabaseMonitor.createTransactionPerformanceMonitor("i18n.shark.performance.addMultiLanguage", list.size)
        var success = false
        try {
            monitor.transactionBegin()
            // A null database throws here and is handled like any other failure, by the catch
            // block.
            database!!.beginTransaction()

            //删除 key、lang、appid 相同的记录
            for (item in list) {
                if (item.contentList != null && item.contentList!!.isNotEmpty())  {
                    val delSql = "delete from multi_language where key=? and lang=? and appid=?"
                    val delStatement = database.compileStatement(delSql)
                    for (contentItem in item.contentList!!) {
                        delStatement.bindString(1, contentItem.translationContentKey)
                        // Language is trimmed and converted with LocaleUtil.wrapLocaleToSharkLang,
                        // the same conversion the insert and the locale query use, so stored and
                        // queried lang values line up.
                        delStatement.bindString(2, LocaleUtil.wrapLocaleToSharkLang(contentItem.language?.trim()))
                        delStatement.bindString(3, item.appid)
                        delStatement.execute()
                    }
                }
            }

            for (item in list) {
                if (item.contentList != null && item.contentList!!.isNotEmpty()) {
                    val sql = "insert into multi_language(key,lang,value,appid) values(?,?,?,?)"
                    val statement = database.compileStatement(sql)
                    for (contentItem in item.contentList!!) {
                        statement.bindString(1, contentItem.translationContentKey)
                        statement.bindString(2, LocaleUtil.wrapLocaleToSharkLang(contentItem.language?.trim()))
                        statement.bindString(3, contentItem.translationContentValue)
                        statement.bindString(4, item.appid)
                        val insertId = statement.executeInsert()
                        // A negative row id means the insert did not happen; throwing turns that
                        // into a rollback and a retry.
                        if (insertId < 0L) {
                            throw SQLException("插入失败")
                        }
                    }
                }
            }
            // Only after this call does endTransaction in finally commit; any earlier exit leaves
            // the transaction unmarked and its deletes and inserts are discarded.
            database.setTransactionSuccessful()
            monitor.transactionEnd()
            success = true
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Shark.getConfiguration().log.report("ibu.l10n.shark.add.translation.db.fail", e, hashMapOf("retryCount" to retryCount.toString()))
            // The transaction is closed before recursing so the retry can open its own; finally
            // then finds nothing left open.
            if (database != null && database.inTransaction()) {
                database.endTransaction()
            }
            // With retryCount 1, the first failure retries with 0, and a second failure returns
            // false.
            return if (retryCount > 0) {
                addMultiLanguageSafely(list, retryCount - 1)
            } else {
                false
            }
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction()
            }
        }
        return success
    }

    /**
     * Matches rows by exact key across all languages, with the same retry scheme, returning null
     * once retries run out.
     */
    private fun getMultiLanguagesByKeySafely(key: String, count: Int): List<MultiLanguage>? {
        try {
            val builder = mDao?.queryBuilder()
            builder?.where(MultiLanguageDao.Properties.Key.eq(key))
            return builder?.build()?.list()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Shark.getConfiguration().log.report("ibu.l10n.shark.multilanguage.getbykeyprefix.fail", e, hashMapOf("retryCount" to count.toString()))
            return if (count > 0) {
                getMultiLanguagesByKeySafely(key, count - 1)
            } else {
                null
            }
        }
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun getDbDataByKey(key: String, locale: String): Map<SharkDescription, String> {
        // A failure after retries gives null, which convertToDescriptionData turns into an empty
        // map, so callers never get null.
        val queryResult: Map<SharkDescription, String> = convertToDescriptionData(getMultiLanguagesByKeyAndLocaleSafely(key, locale, DEFAULT_RETRY_COUNT))
        /***
         * 在获取翻译数据的地方同步更新 TranslationCacheForRelease
         */
        Thread { queryResult.entries.forEach {
            CacheProvider.updateTranslationCacheForRelease(it.key, it.value)
        } }.start()

        return queryResult
    }

    private fun getMultiLanguagesByKeyAndLocaleSafely(key: String, locale: String, count: Int): List<MultiLanguage>? {
        try {
            val builder = mDao?.queryBuilder()
            // Both the key and the locale, converted to Shark's lang form, must match exactly.
            builder?.where(MultiLanguageDao.Properties.Key.eq(key), MultiLanguageDao.Properties.Language.eq(LocaleUtil.wrapLocaleToSharkLang(locale)))
            return builder?.build()?.list()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Shark.getConfiguration().log.report("ibu.l10n.shark.multilanguage.getbykeyprefix.fail", e, hashMapOf("retryCount" to count.toString()))
            return if (count > 0) {
                getMultiLanguagesByKeyAndLocaleSafely(key, locale, count - 1)
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun getMultiLanguagesByLangCodeSafely(languageCode: String, retryCount: Int): List<MultiLanguage>? {
        Log.i(TAG, "[Shark] query db for languageCode: $languageCode")
        try {
            val builder = mDao?.queryBuilder()
            // LIKE with the code plus a dash: "en" gives "en-%", which matches a lang such as
            // "en-US" but not a bare "en".
            builder?.where(MultiLanguageDao.Properties.Language.like("$languageCode-%"))
            return builder?.build()?.list()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            Shark.getConfiguration().log.report("ibu.l10n.shark.multilanguage.getbylangcode.fail", e, hashMapOf("retryCount" to retryCount.toString()))
            return if (retryCount > 0) {
                getMultiLanguagesByLangCodeSafely(languageCode, retryCount - 1)
            } else {
                null
            }
        }
    }

    /**
     * Null or empty input yields an empty map; rows that give the same description overwrite each
     * other, the later row winning.
     */
    private fun convertToDescriptionData(list: List<MultiLanguage>?): Map<SharkDescription, String> {
        val map = HashMap<SharkDescription, String>()

        if (list.isNullOrEmpty()) {
            return map
        }
        for (item in list) {
            // The application id goes through toInt() then toString(), and the language is
            // converted back with LocaleUtil.getISOLocale.
            val description = SharkDescription(
                    item.sharkApplicationId.toInt().toString(),
                    LocaleUtil.getISOLocale(item.language),
                    item.key
            )
            map[description] = item.value
        }
        return map
    }

    override fun getDataSource(model: SharkDataModel): Map<SharkDescription, String>? {
        return getDbDataByKey(model.key, model.locale)
    }
}
