package com.ctrip.ibu.localization.shark

/**
 * One step of SharkFilterManager's chain; it may replace the request's rawValue.
 */
interface SharkFilter {
    fun execute(request: SharkFilterManager.SharkRequest)
}
