/*
 * Forwards every lookup to a delegate set through setDataSource, returning null while no delegate
 * is set.
 */
package com.ctrip.ibu.localization.shark.datasource

import com.ctrip.ibu.localization.shark.SharkDataModel
import com.ctrip.ibu.localization.shark.SharkDescription

object MockProvider : ISharkDataSource {
    @JvmStatic
    fun setDataSource(delegate: ISharkDataSource) {
        this.delegate = delegate
    }

    var delegate: ISharkDataSource? = null

    override fun getDataSource(model: SharkDataModel): Map<SharkDescription, String>? {
        return delegate?.getDataSource(model)
    }
}
