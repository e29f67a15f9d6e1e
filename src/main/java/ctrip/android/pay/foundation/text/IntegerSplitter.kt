/*
 * Parses a delimited string into a list of Ints for Separable, which calls split from its
 * constructor and keeps the returned numbers; iterator and equals then work on that stored list.
 * Every method defers to the patch object from ASMUtils.getInterface when one exists for its
 * index.
 */
package ctrip.android.pay.foundation.text

import com.hotfix.patchdispatcher.ASMUtils

/**
 * @desc 整数分割器
 */
class IntegerSplitter @JvmOverloads constructor(text: String? = "", delimiter: String = "|")
    : Separable<Int>(text, delimiter), Iterable<Int> {

    /**
     * 文本分割：delimiter -> 分隔符
     */
    override fun split(text: String?, delimiter: String): ArrayList<Int>? {
        val patch = ASMUtils.getInterface("74c746dd25272cdf9bb07fb78c08d105", 1)
        if (patch != null) {
            val res = patch.accessFunc(1, arrayOf<Any?>(text, delimiter), this) as java.util.ArrayList<Int>?
            return res
        }
        if (text.isNullOrBlank()) return null
        val list = ArrayList<Int>()
        // One bad segment discards the whole text: in "1||2" the middle segment is empty, so toInt
        // throws, null is returned and the splitter starts empty.
        try {
            text.split(delimiter).forEach {
                list.add(it.toInt())
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return null
        }
        return list
    }

    override fun iterator(): Iterator<Int> {
        val patch = ASMUtils.getInterface("74c746dd25272cdf9bb07fb78c08d105", 2)
        if (patch != null) {
            val itr = patch.accessFunc(2, arrayOf<Any>(), this) as Iterator<Int>
            return itr
        }
        return getValue().iterator()
    }

    override fun equals(other: Any?): Boolean {
        val patch = ASMUtils.getInterface("74c746dd25272cdf9bb07fb78c08d105", 3)
        if (patch != null) {
            val bool = patch.accessFunc(3, arrayOf<Any?>(other), this) as Boolean
            return bool
        }
        // Compares the stored ArrayList with other, so this is true only for a List holding the
        // same numbers in the same order.
        return this.getValue() == other
    }
}
