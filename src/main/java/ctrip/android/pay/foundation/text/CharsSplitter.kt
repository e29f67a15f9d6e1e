/*
 * Turns a delimited string into a list of text segments held by Separable, whose constructor calls
 * split once and keeps the result that iterator and equals later read through getValue. Each
 * method first asks ASMUtils.getInterface for a patch object under this class key and its own
 * index, and returns that object's result when it is not null.
 */
package ctrip.android.pay.foundation.text

import com.hotfix.patchdispatcher.ASMUtils

/**
 * @desc 字符串分割器
 */
class CharsSplitter @JvmOverloads constructor(text: String? = "", delimiter: String = "|")
    : Separable<String>(text, delimiter), Iterable<String> {

    /**
     * 文本分割：delimiter -> 分隔符
     */
    override fun split(text: String?, delimiter: String): ArrayList<String>? {
        val patch = ASMUtils.getInterface("7b06d0f504cc74d4ff87fc39e1be639c", 1)
        if (patch != null) {
            val res = patch.accessFunc(1, arrayOf<Any?>(text, delimiter), this) as java.util.ArrayList<String>?
            return res
        }
        // Null or blank text gives null and leaves the list empty; otherwise the delimiter is
        // matched literally and empty segments are kept, so "a||b" gives a, "", b.
        return if (text.isNullOrBlank()) null
        else text.split(delimiter).let {
            ArrayList<String>().also { list ->
                it.forEach { s ->
                    list.add(s)
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        val patch = ASMUtils.getInterface("7b06d0f504cc74d4ff87fc39e1be639c", 2)
        if (patch != null) {
            val bool = patch.accessFunc(2, arrayOf<Any?>(other), this) as Boolean
            return bool
        }
        return this.getValue() == other
    }

    override fun iterator(): Iterator<String> {
        val patch = ASMUtils.getInterface("7b06d0f504cc74d4ff87fc39e1be639c", 3)
        if (patch != null) {
            val itr = patch.accessFunc(3, arrayOf<Any>(), this) as Iterator<String>
            return itr
        }
        return getValue().iterator()
    }
}
