/*
 * Passes a string request through a singleton chain of filters. Filters run in the order they were
 * added. Each one may replace the request's rawValue, so a filter sees what the earlier filters
 * produced.
 */
package com.ctrip.ibu.localization.shark

import com.ctrip.ibu.localization.shark.sharkeditor.SharkEditor

class SharkFilterManager private constructor() {
    class FilterChain {
        private val filters = arrayListOf<SharkFilter>()

        fun addFilter(filter: SharkFilter) {
            filters.add(filter)
        }

        fun execute(request: SharkRequest) {
            for (filter in filters) {
                filter.execute(request)
            }
        }
    }

    private var filterChain: FilterChain? = FilterChain()

    /**
     * rawValue is mutable so that filters can write their result back into the shared request.
     */
    class SharkRequest(var rawValue: String?, val description: SharkDescription, vararg val arguments: Any?)

    fun sendRequest(sharkRequest: SharkRequest) {
        // The filters run synchronously on the caller's thread.
        filterChain?.execute(sharkRequest)
    }

    fun setFilter(sharkFilter: SharkFilter) {
        filterChain?.addFilter(sharkFilter)
    }

    companion object {
        /**
         * The formatter is registered before the editor, so the editor receives the value after
         * formatting.
         */
        val instance: SharkFilterManager by lazy {
            SharkFilterManager().apply {
                // INIT FILTER
                setFilter(SharkFormatterFilter.instance)
                setFilter(SharkEditor.instance)
            }
        }
    }
}
