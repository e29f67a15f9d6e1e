/*
 * A singleton Shark filter that, while the float view is open, makes each non-empty translated
 * value unique by appending a counter-based bind id. It records which appid, key and locale
 * produced that value. Views later strip the suffix with getTextWithoutBindID and use the tagged
 * text to look the entry up in valuesMap, which is cleared on every locale change.
 */
package com.ctrip.ibu.localization.shark.sharkeditor

import android.text.TextUtils
import com.ctrip.ibu.localization.shark.SharkFilter
import com.ctrip.ibu.localization.shark.SharkFilterManager
import com.ctrip.ibu.localization.site.IBULocaleManager
import com.ctrip.ibu.localization.site.ILocaleService
import com.ctrip.ibu.localization.site.model.IBULocale
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern

internal class SharkEditor private constructor() : SharkFilter, ILocaleService.LocaleChangeListener {
    var valuesMap: HashMap<String, EditKeyStore>
    var enable = false
    /**
     * incrementAndGet makes the first id 1; the counter is never reset here, so ids keep growing
     * across locale changes.
     */
    var bindIdCount: AtomicInteger
    var floatViewOpen : Boolean = false

    companion object {

        val instance:SharkEditor by lazy{ SharkEditor() }
    }

    init {
        IBULocaleManager.getInstance().registerLocaleChangeListener(this)
        valuesMap = HashMap<String, EditKeyStore>()
        bindIdCount = AtomicInteger(0)
    }
    override fun execute(request: SharkFilterManager.SharkRequest) {
        if (floatViewOpen) {
            val tmpRawValue = request.rawValue
            val uniqueValue = getUniqueValue(tmpRawValue)
            // The suffix leaves the prefix unchanged, so values starting with "key." are still
            // tagged and returned but never stored.
            if (uniqueValue != null && !uniqueValue.startsWith("key.")) {
                valuesMap[uniqueValue] = EditKeyStore(request.description!!.appId, request.description!!.key, request.description!!.locale)
            }
            request.rawValue = uniqueValue
        }
    }

    fun getTextWithoutBindID(value:String):String? {
        if (!TextUtils.isEmpty(value) && value.contains("#")) {
            // Removes every "#{digits}" group, e.g. "Hello#{12}" becomes "Hello"; text without "#"
            // is returned unchanged.
            val r = "#\\{(\\d)+\\}"
            val p = Pattern.compile(r)
            val m = p.matcher(value)
            return m.replaceAll("")
        } else {
            return value
        }

    }

    fun getUniqueValue(value:String?):String? {
        if (!TextUtils.isEmpty(value)) {
            // With the counter at 4, "Hello" becomes "Hello#{5}"; null or empty input comes back
            // unchanged and uses no number.
            val stringBuilder = StringBuilder(value)
            stringBuilder.append("#")
                    .append("{").append(bindIdCount.incrementAndGet()).append("}")
            return stringBuilder.toString()
        } else {
            return value
        }
    }


    override fun onLocaleChange(locale: IBULocale?) {
        // Stored entries belong to the old locale, so they are dropped.
        valuesMap.clear()
    }


}
