/*
 * Reports localization errors and traces to the UBT analytics agent. `boom` checks the Shark
 * configuration's debug flag and either throws at once or falls through to `report`. `report`
 * flattens a throwable into a map holding a tag, the message and a JSON stack trace, laid over any
 * extra data, then traces it under one fixed exception key.
 */
package com.ctrip.ibu.localization.log

import com.ctrip.ibu.localization.Shark
import com.ctrip.ibu.localization.cfg.LogIntercepter
import com.ctrip.ibu.localization.util.LocalizationJsonUtil
import com.ctrip.ubt.mobile.UBTMobileAgent

/**
 * Shark日志上报，依赖UBT
 */
class UbtLogger: LogIntercepter {

    private val EXCEPTION_KEY = "ibu.exception"
    private val EXCEPTION_TAG = "exception.tag"
    private val EXCEPTION_MSG = "exception.message"
    private val EXCEPTION_STACK = "exception.stacktrace"
    private val EXCEPTION_TAG_DEFAULT = "exception.default.tag"

    /**
     * Turns each frame into its `toString` text and serializes the list as a JSON array string.
     */
    private fun getStackTrace(stackTraceElements: Array<StackTraceElement>): String {
        val list = ArrayList<String>()
        for (element in stackTraceElements) {
            list.add(element.toString())
        }
        return LocalizationJsonUtil.toJson(list)
    }

    /**
     * 场景 ： 如果异常了，  根据是否为debug 挂掉或者上传服务器
     */
    override fun boom(tag: String, e: Throwable?) {
        boom(tag, e, null)
    }

    /**
     * In debug mode a RuntimeException is rethrown as is, and any other throwable, including null,
     * is wrapped in a new RuntimeException.
     */
    override fun boom(tag: String, e: Throwable?, extraData: Map<String, Any>?) {
        if (Shark.getConfiguration().isDebug) {
            if (e is RuntimeException) {
                throw e
            } else {
                throw RuntimeException(e)
            }
        } else {
            report(tag, e, extraData)
        }
    }

    override fun report(tag: String, e: Throwable?) {
        report(tag, e, null)
    }

    override fun report(tag: String, e: Throwable?, extraData: Map<String, Any>?) {
        // With a null throwable the stack trace is an empty string and the string template makes
        // the message "null".
        val stackTrace = if (e != null) getStackTrace(e.stackTrace) else ""
        val msg = "$e"

        val data = HashMap<String, Any>()

        // Extra data is copied first, so the three exception entries below overwrite any extra
        // entries with the same keys.
        if (extraData != null && extraData.isNotEmpty()) {
            data.putAll(extraData)
        }

        // An empty tag is replaced by the default tag, so the tag entry is never empty.
        val actualTag = if (tag.isEmpty()) EXCEPTION_TAG_DEFAULT else tag
        data[EXCEPTION_TAG] = actualTag
        data[EXCEPTION_MSG] = msg
        data[EXCEPTION_STACK] = stackTrace

        UBTMobileAgent.getInstance().trace(
            EXCEPTION_KEY,
            data,
            99
        )
    }

    /**
     * Forwards the caller's tag and data straight to UBT, without the exception key or any added
     * fields.
     */
    override fun trace(tag: String, data: Map<String, Any>?) {
        UBTMobileAgent.getInstance().trace(tag, data)
    }
}
