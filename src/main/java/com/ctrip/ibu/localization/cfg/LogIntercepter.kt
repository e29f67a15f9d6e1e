package com.ctrip.ibu.localization.cfg

/**
 * Where Shark sends its traces and failures: boom for faults, report for caught exceptions, trace
 * for events.
 */
interface LogIntercepter {
    fun boom(tag: String, e: Throwable?)

    fun boom(tag: String, e: Throwable?, extraData: Map<String, Any>?)

    fun report(tag: String, e: Throwable?)

    fun report(tag: String, e: Throwable?, extraData: Map<String, Any>?)

    fun trace(tag: String, data: Map<String, Any>?)
}
