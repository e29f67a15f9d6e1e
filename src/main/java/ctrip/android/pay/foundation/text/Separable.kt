/*
 * Holds an ordered list of values parsed from delimited text, and offers list-style editing,
 * sorting and joining back into text. The constructor hands text and delimiter to the subclass's
 * split and copies whatever it returns. After that, append, remove, clear and sort change the
 * list, and toString rebuilds the text. Each public method first asks ASMUtils.getInterface for a
 * patch object under this class key and its own index, and returns that object's result when it is
 * not null.
 */
package ctrip.android.pay.foundation.text

import com.hotfix.patchdispatcher.ASMUtils
import java.util.Arrays

/**
 * @desc 可分割的值列表
 */
abstract class Separable<T>(text: String?, delimiter: String) {

    /**
     * Declared above the init block so the list already exists when init adds the split results.
     */
    private val value = ArrayList<T>(4)

    init {
        // split runs while the subclass is still being constructed; a null result leaves the list
        // empty, and duplicates from the text are kept, unlike with append.
        split(text, delimiter)?.let {
            value.addAll(it)
        }
    }

    /**
     * @desc 文本分割：delimiter -> 分隔符
     */
    abstract fun split(text: String?, delimiter: String): ArrayList<T>?

    /**
     * @desc 获取值集合
     */
    protected fun getValue(): ArrayList<T> {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 1)
        if (patch != null) {
            val list = patch.accessFunc(1, arrayOf<Any>(), this) as java.util.ArrayList<T>
            return list
        }
        return value
    }

    /**
     * @desc 添加值
     */
    open fun append(t: T): Separable<T> {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 2)
        if (patch != null) {
            val sp = patch.accessFunc(2, arrayOf<Any?>(t), this) as Separable<T>
            return sp
        }
        // Values already present are ignored, so append never adds a duplicate.
        if (value.contains(t)) {
            return this
        }
        value.add(t);
        return this
    }

    /**
     * @desc 转为字符串
     */
    override fun toString(): String {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 3)
        if (patch != null) {
            val str = patch.accessFunc(3, arrayOf<Any>(), this) as String
            return str
        }
        // Uses "|" as the separator, the same as the default delimiter of both subclasses.
        return toString("|")
    }

    /**
     * @desc 转为字符串 by split：分隔符
     */
    open fun toString(split: String): String {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 4)
        if (patch != null) {
            val str = patch.accessFunc(4, arrayOf<Any>(split), this) as String
            return str
        }
        val iterator = value.iterator()
        val sb: StringBuilder = StringBuilder()
        // The first element is written without a separator, so [1, 2, 3] with "," gives "1,2,3"
        // and an empty list gives an empty string.
        if (iterator.hasNext()) {
            sb.append(iterator.next())
        }
        while (iterator.hasNext()) {
            sb.append(split)
            sb.append(iterator.next())
        }
        return sb.toString()
    }

    /**
     * @desc 是否包含
     */
    open fun contains(t: T): Boolean {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 5)
        if (patch != null) {
            val bool = patch.accessFunc(5, arrayOf<Any?>(t), this) as Boolean
            return bool
        }
        return value.contains(t)
    }

    /**
     * @desc 存在则移除
     */
    open fun remove(t: T) {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 6)
        if (patch != null) {
            patch.accessFunc(6, arrayOf<Any?>(t), this)
            return
        }
        // Removes only the first equal element; a value that is absent leaves the list unchanged.
        value.remove(t)
    }

    /**
     * @desc 清除
     */
    open fun clear() {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 7)
        if (patch != null) {
            patch.accessFunc(7, arrayOf<Any>(), this)
            return
        }
        value.clear()
    }

    /**
     * @desc 列表排序
     */
    open fun sort(): Separable<T> {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 8)
        if (patch != null) {
            val sp = patch.accessFunc(8, arrayOf<Any>(), this) as Separable<T>
            return sp
        }
        // Sorts a copy in natural order, so elements must be Comparable, then rebuilds the list
        // through clear and append; since append skips repeats, [3, 1, 3] becomes [1, 3].
        val array = value.toArray()
        Arrays.sort(array)
        clear()
        array.forEach {
            append(it as T)
        }
        return this
    }

    /**
     * @desc 列表排序 by Comparator 比较接口
     */
    fun sort(c: Comparator<T>): Separable<T> {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 9)
        if (patch != null) {
            val sp = patch.accessFunc(9, arrayOf<Any>(c), this) as Separable<T>
            return sp
        }
        val array = value.toArray()
        // Same rebuild as sort(), so the order follows c and duplicates are again dropped.
        Arrays.sort(array, c as Comparator<in Any>?)
        clear()
        array.forEach {
            append(it as T)
        }
        return this
    }

    /**
     * @desc 列表大小
     */
    fun size(): Int {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 10)
        if (patch != null) {
            val integer = patch.accessFunc(10, arrayOf<Any>(), this) as Int
            return integer
        }
        return value.size
    }

    /**
     * @desc 是否为空集合
     */
    fun isEmpty(): Boolean {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 11)
        if (patch != null) {
            val res = patch.accessFunc(11, arrayOf<Any>(), this) as Boolean
            return res
        }
        return value.isEmpty()
    }

    /**
     * @desc 获取集合值
     */
    operator fun get(index: Int): T {
        val patch = ASMUtils.getInterface("b9feead834b0ed0ec5a38c4fac754991", 12)
        if (patch != null) {
            val t = patch.accessFunc(12, arrayOf<Any>(index), this) as T
            return t
        }
        // An index outside 0 until size throws IndexOutOfBoundsException from ArrayList.
        return value[index]
    }

}
